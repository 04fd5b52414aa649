/*
 * Adapts an AMap PolylineOptions to PolylineOptionWrapper. Setters write into the wrapped options
 * and return this for chaining, and getters read back from the same object. Width and zIndex are
 * Int on the interface but Float in AMap. They are widened on the way in and truncated toward zero
 * on the way out.
 */
package com.norrerix.tbituser.map.gaode

import com.amap.api.maps.model.PolylineOptions
import com.norrerix.gps_kotlin.map.PolylineOptionWrapper
import com.norrerix.tbituser.map.bean.LatLng

class APolylineOptionWrapper(private val polylineOptions: PolylineOptions) : PolylineOptionWrapper {

    override fun provide(): Any {
        return polylineOptions
    }

    override fun color(color: Int): PolylineOptionWrapper {
        polylineOptions.color(color)
        return this
    }

    override fun points(list: List<LatLng>): PolylineOptionWrapper {
        // Replaces the whole point list with converted copies rather than appending. An empty list
        // gives an empty point list.
        polylineOptions.points = list.map {
            com.amap.api.maps.model.LatLng(
                it.lat, it.lng
            )
        }
        return this
    }

    override fun width(w: Int): PolylineOptionWrapper {
        // Widens the Int to Float, so 8 becomes 8.0f.
        polylineOptions.width(w.toFloat())
        return this
    }

    override fun zIndex(index: Int): PolylineOptionWrapper {
        polylineOptions.zIndex(index.toFloat())
        return this
    }

    override fun visible(visible: Boolean): PolylineOptionWrapper {
        polylineOptions.visible(visible)
        return this
    }

    override fun isVisible(): Boolean {
        return polylineOptions.isVisible
    }

    override fun getZIndex(): Int {
        // toInt() truncates toward zero, so a zIndex of 2.7f set through AMap directly reads back
        // as 2.
        return polylineOptions.zIndex.toInt()
    }

    override fun getWidth(): Int {
        return polylineOptions.width.toInt()
    }

    override fun getPoints(): List<LatLng> {
        // Returns a freshly built list, so changing it leaves the options unchanged.
        return polylineOptions.points.map {
            LatLng(it.latitude, it.longitude)
        }
    }

    override fun getColor(): Int {
        return polylineOptions.color
    }


}
