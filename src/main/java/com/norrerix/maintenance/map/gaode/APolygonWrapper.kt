/*
 * Wraps a polygon already on an AMap map, so every setter changes the drawn shape directly, unlike
 * the options builder, which only describes one. Getters read the live polygon and convert its
 * points to the app's LatLng.
 */
package com.norrerix.maintenance.map.gaode

import com.amap.api.maps.model.Polygon
import com.norrerix.tbituser.map.base.PolygonWrapper
import com.norrerix.tbituser.map.bean.LatLng

class APolygonWrapper(private val polygon: Polygon) : PolygonWrapper {
    override fun provide(): Any {
        return polygon
    }

    override fun getFillColor(): Int {
        return polygon.fillColor
    }

    override fun getStrokeColor(): Int {
        return polygon.strokeColor
    }

    override fun getStrokeWidth(): Float {
        return polygon.strokeWidth
    }

    override fun getPoints(): List<LatLng> {
        return polygon.points.map { LatLng(it.latitude, it.longitude) }
    }

    override fun getZIndex(): Int {
        // The float z-index is truncated, so 2.7 comes back as 2.
        return polygon.zIndex.toInt()
    }

    override fun isVisible(): Boolean {
        return polygon.isVisible
    }

    override fun remove() {
        polygon.remove()
    }

    override fun setFillColor(color: Int) {
        polygon.fillColor = color
    }

    override fun setStrokeColor(color: Int) {
        polygon.strokeColor = color
    }

    override fun setStrokeWidth(width: Float) {
        polygon.strokeWidth = width
    }

    override fun setPoints(points: List<LatLng>) {
        // Replaces the whole point list rather than appending to it.
        polygon.points = points.map { com.amap.api.maps.model.LatLng(it.lat, it.lng) }
    }

    override fun setVisible(visible: Boolean) {
        polygon.isVisible = visible
    }

    override fun setZIndex(zIndex: Int) {
        // Widened to float for AMap, so whole-number indices round-trip unchanged.
        polygon.zIndex = zIndex.toFloat()
    }

}
