/*
 * Adapts AMap CircleOptions to the provider-neutral CircleOptionWrapper. Each setter writes
 * straight into the wrapped options and returns this, so calls can be chained. Each getter reads
 * back from the same options, and provide exposes them to be added to an AMap map. Coordinates are
 * converted between the app's LatLng bean and AMap's LatLng here.
 */
package com.norrerix.tbituser.map.gaode

import com.amap.api.maps.model.CircleOptions
import com.norrerix.tbituser.map.base.CircleOptionWrapper
import com.norrerix.tbituser.map.bean.LatLng

class ACircleOptionWrapper(private val circleOptions:CircleOptions): CircleOptionWrapper {
    override fun provide(): Any {
        // Returned as Any so callers outside the AMap code need no AMap types.
        return circleOptions;
    }

    override fun setCenter(latLng: LatLng): CircleOptionWrapper {
        // Copies the bean's fields into a new AMap LatLng, so later changes to the bean, whose
        // fields are var, do not move the circle.
        circleOptions.center(com.amap.api.maps.model.LatLng(latLng.lat, latLng.lng))
        return this
    }

    override fun getCenter(): LatLng {
        // Builds a new bean on every call, so changing the returned value does not change the
        // circle.
        val center = circleOptions.center
        return LatLng(center.latitude, center.longitude)
    }

    override fun setRadius(radius: Double): CircleOptionWrapper {
        circleOptions.radius(radius)
        return this
    }

    override fun getRadius(): Double {
        return circleOptions.radius
    }

    override fun setStrokeWidth(width: Float): CircleOptionWrapper {
        circleOptions.strokeWidth(width)
        return this
    }

    override fun getStrokeWidth(): Float {
        return circleOptions.strokeWidth
    }

    override fun setStrokeColor(color: Int): CircleOptionWrapper {
        circleOptions.strokeColor(color)
        return this
    }

    override fun getStrokeColor(): Int {
        return circleOptions.strokeColor
    }

    override fun setFillColor(color: Int): CircleOptionWrapper {
        circleOptions.fillColor(color)
        return this
    }

    override fun getFillColor(): Int {
        return circleOptions.fillColor
    }

    override fun setZIndex(zIndex: Float): CircleOptionWrapper {
        circleOptions.zIndex(zIndex)
        return this
    }

    override fun getZIndex(): Float {
        return circleOptions.zIndex
    }

    override fun setVisible(visible: Boolean): CircleOptionWrapper {
        circleOptions.visible(visible)
        return this
    }

    override fun isVisible(): Boolean {
        return circleOptions.isVisible
    }
}
