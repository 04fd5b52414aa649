/*
 * Wraps AMap PolygonOptions as a fluent builder. Each setter writes to the shared options object
 * and returns this so calls can chain, and each getter reads back from it. Points are converted
 * between the app's LatLng and AMap's LatLng in both directions. provide exposes the underlying
 * options for the map to draw.
 */
package com.norrerix.maintenance.map.gaode

import com.amap.api.maps.model.PolygonOptions
import com.norrerix.tbituser.map.base.PolygonOptionWrapper
import com.norrerix.tbituser.map.bean.LatLng

class APolygonOptionWrapper(private val polygonOptions: PolygonOptions) :
    PolygonOptionWrapper {
    override fun provide(): Any {
        return polygonOptions
    }

    override fun setFillColor(color: Int): PolygonOptionWrapper {
        polygonOptions.fillColor(color)
        return this
    }

    override fun getFillColor(): Int {
        return polygonOptions.fillColor
    }

    override fun setStrokeColor(color: Int): PolygonOptionWrapper {
        polygonOptions.strokeColor(color)
        return this
    }

    override fun getStrokeColor(): Int {
        return polygonOptions.strokeColor
    }

    override fun setStrokeWidth(width: Float): PolygonOptionWrapper {
        polygonOptions.strokeWidth(width)
        return this
    }

    override fun getStrokeWidth(): Float {
        return polygonOptions.strokeWidth
    }

    /**
     * Appends rather than replaces, so calling this twice with three points each leaves six points
     * in the options.
     */
    override fun setPoints(points: List<LatLng>): PolygonOptionWrapper {
        polygonOptions.addAll(points.map {
            com.amap.api.maps.model.LatLng(
                it.lat,
                it.lng
            )
        })
        return this
    }

    override fun getPoints(): List<LatLng> {
        // Returns a newly built list, so changing it does not alter the options.
        return polygonOptions.points.map {
            LatLng(
                it.latitude,
                it.longitude
            )
        }
    }

    override fun setZIndex(zIndex: Float): PolygonOptionWrapper {
        polygonOptions.zIndex(zIndex)
        return this
    }

    override fun getZIndex(): Float {
        return polygonOptions.zIndex
    }

    override fun setVisible(visible: Boolean): PolygonOptionWrapper {
        polygonOptions.visible(visible)
        return this
    }

    override fun isVisible(): Boolean {
        return polygonOptions.isVisible
    }
}
