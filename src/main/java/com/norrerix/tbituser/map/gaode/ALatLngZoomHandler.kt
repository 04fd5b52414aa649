/*
 * Collects an optional target coordinate and zoom level, then turns whichever are set into one
 * AMap camera update. move jumps straight there, and animate runs it as an animation. The handler
 * is its own animation callback: it counts running animations and clears the pending target and
 * zoom only when the last one finishes or is cancelled. move clears them at once.
 */
package com.norrerix.tbituser.map.gaode

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng

import java.util.concurrent.atomic.AtomicInteger

class ALatLngZoomHandler(private val aMap: AMap) : AMap.CancelableCallback {
    /**
     * Counts animate calls whose finish or cancel callback has not yet arrived.
     */
    private val animateCount = AtomicInteger()
    private var latLng: LatLng? = null
    private var zoom: Float? = null
    fun zoom(zoom: Float): ALatLngZoomHandler {
        this.zoom = zoom
        return this
    }

    fun latLng(latLng: LatLng): ALatLngZoomHandler {
        this.latLng = latLng
        return this
    }

    fun move() {
        // Clearing afterwards means the next move or animate starts with nothing set unless new
        // values are given.
        createCameraUpdate()?.let { aMap.moveCamera(it) }
        clear()
    }

    fun animate() {
        animateCount.incrementAndGet()
        // Passing this makes AMap report the end of the animation back to onFinish or onCancel.
        createCameraUpdate()?.let { aMap.animateCamera(it, this) }
    }

    private fun createCameraUpdate(): CameraUpdate? {
        // Copied to locals so Kotlin can smart-cast the mutable properties.
        val latLng = this.latLng
        val zoom = this.zoom
        // Chosen by which values are set: both give newLatLngZoom, zoom alone gives zoomTo, the
        // coordinate alone gives newLatLng, and neither gives null, so the camera does not change.
        return if (latLng != null && zoom != null) {
            CameraUpdateFactory.newLatLngZoom(latLng, zoom)
        } else if (latLng == null && zoom != null) {
            CameraUpdateFactory.zoomTo(zoom)
        } else if (latLng != null && zoom == null) {
            CameraUpdateFactory.newLatLng(latLng)
        } else null
    }

    override fun onFinish() {
        onAnimateFinish()
    }

    override fun onCancel() {
        onAnimateFinish()
    }

    // Pending target is only cleared once every running animation has ended
    private fun onAnimateFinish() {
        if (animateCount.decrementAndGet() == 0) {
            clear()
        }
    }

    private fun clear() {
        latLng = null
        zoom = null
    }


}
