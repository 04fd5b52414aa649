/*
 * Adapts a live AMap Polyline to PolylineWrapper, reading and writing the wrapped line directly.
 * Points are converted between the project LatLng and AMap's in both directions. The Int width and
 * zIndex are widened to Float when set and truncated when read.
 */
package com.norrerix.tbituser.map.gaode

import com.amap.api.maps.model.Polyline
import com.norrerix.tbituser.map.base.PolylineWrapper
import com.norrerix.tbituser.map.bean.LatLng

class APolylineWrapper(private val polyline: Polyline) : PolylineWrapper {

    override fun provide(): Any {
        return polyline
    }

    override fun getColor(): Int {
        return polyline.color
    }

    override fun getPoints(): List<LatLng> {
        // Builds a new list on each call. To change the line, edit the list and pass it to
        // setPoints.
        return polyline.points.map {
            LatLng(it.latitude, it.longitude)
        }
    }

    override fun getWidth(): Int {
        // Truncates toward zero, so a width of 10.5f reads as 10.
        return polyline.width.toInt()
    }

    override fun getZIndex(): Int {
        return polyline.zIndex.toInt()
    }

    override fun isVisible(): Boolean {
        return polyline.isVisible
    }

    override fun remove() {
        polyline.remove()
    }

    override fun setColor(color: Int) {
        polyline.color = color
    }

    override fun setPoints(points: List<LatLng>) {
        // Replaces the whole point list at once, so callers pass the full path, not just the new
        // points.
        polyline.points = points.map {
            com.amap.api.maps.model.LatLng(it.lat, it.lng)
        }
    }

    override fun setVisible(visible: Boolean) {
        polyline.isVisible = visible
    }

    override fun setWidth(width: Int) {
        polyline.width = width.toFloat()
    }

    override fun setZIndex(zIndex: Int) {
        polyline.zIndex = zIndex.toFloat()
    }

}
