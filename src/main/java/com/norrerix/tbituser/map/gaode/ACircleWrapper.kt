/*
 * Each getter reads the live Circle and each setter writes to it, so the wrapper holds no state
 * but the circle.
 */
package com.norrerix.tbituser.map.gaode

import com.amap.api.maps.model.Circle
import com.norrerix.tbituser.map.base.CircleWrapper
import com.norrerix.tbituser.map.bean.LatLng

/**
 * Wraps a Circle already on the map. Setters change it directly.
 */
class ACircleWrapper(private val circle: Circle) : CircleWrapper {

    override fun provide(): Any {
        // Hands out the AMap Circle itself, for callers that need AMap's own API.
        return circle
    }

    override fun getCenter(): LatLng {
        // Builds a new app LatLng on each call, so changing the returned object does not move the
        // circle.
        return circle.center.let { LatLng(it.latitude, it.longitude) }
    }

    override fun setCenter(center: LatLng) {
        // The app's lat and lng become AMap's latitude and longitude arguments, in that order.
        circle.center = com.amap.api.maps.model.LatLng(center.lat, center.lng)
    }

    override fun getRadius(): Double {
        return circle.radius
    }

    override fun setRadius(radius: Double) {
        circle.radius = radius
    }

    override fun getFillColor(): Int {
        return circle.fillColor
    }

    override fun setFillColor(color: Int) {
        circle.fillColor = color
    }

    override fun getStrokeColor(): Int {
        return circle.strokeColor
    }

    override fun setStrokeColor(color: Int) {
        circle.strokeColor = color
    }

    override fun getStrokeWidth(): Float {
        return circle.strokeWidth
    }

    override fun setStrokeWidth(width: Float) {
        circle.strokeWidth = width
    }

    override fun remove() {
        circle.remove()
    }
}
