/*
 * Adapts a live AMap Marker to the MarkerWrapper interface. Every getter and setter reads or
 * writes the wrapped Marker directly. Positions are converted between the project LatLng and
 * AMap's, and icons are unwrapped through IBitmapDescriptor.provide(). Unlike the options wrapper,
 * setters return nothing. Equality and hash follow the wrapped Marker, so a wrapper can serve as a
 * key for finding its marker again.
 */
package com.norrerix.tbituser.map.gaode

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.Marker
import com.norrerix.tbituser.map.base.IBitmapDescriptor
import com.norrerix.tbituser.map.base.MarkerWrapper
import com.norrerix.tbituser.map.bean.LatLng

class AMarkerWrapper(private val marker: Marker) : MarkerWrapper {

    override fun provide(): Any {
        return marker
    }

    override fun getAlpha(): Float {
        return marker.alpha
    }

    override fun getId(): String {
        return marker.id
    }

    override fun getPosition(): LatLng {
        return marker.position.let {
            LatLng(it.latitude, it.longitude)
        }
    }

    override fun getRotation(): Float {
        return marker.rotateAngle
    }

    override fun getSnippet(): String {
        return marker.snippet
    }

    /**
     * Extra info lives in the Marker's object slot, the same slot setExtraInfo writes. A value
     * attached through AMap directly shows up here too.
     */
    override fun getExtraInfo(): Any? {
        return marker.`object`
    }

    override fun getTitle(): String {
        return marker.title
    }

    override fun getZIndex(): Float {
        return marker.zIndex
    }

    override fun hideInfoWindow() {
        marker.hideInfoWindow()
    }

    override fun isDraggable(): Boolean {
        return marker.isDraggable
    }

    override fun isFlat(): Boolean {
        return marker.isFlat
    }

    override fun isInfoWindowShown(): Boolean {
        return marker.isInfoWindowShown
    }

    override fun isVisible(): Boolean {
        return marker.isVisible
    }

    /**
     * After removal the wrapper still holds the Marker reference, because the field is a val.
     */
    override fun remove() {
        marker.remove()
    }

    override fun setAlpha(alpha: Float) {
        marker.alpha = alpha
    }

    override fun setAnchor(u: Float, v: Float) {
        marker.setAnchor(u, v)
    }

    override fun setDraggable(draggable: Boolean) {
        marker.isDraggable = draggable
    }

    override fun setFlat(flat: Boolean) {
        marker.isFlat = flat
    }

    override fun setIcon(iconDescriptor: IBitmapDescriptor) {
        // The descriptor must wrap an AMap BitmapDescriptor, or this cast throws
        // ClassCastException.
        marker.setIcon(iconDescriptor.provide() as BitmapDescriptor)
    }

    override fun setPosition(latLng: LatLng) {
        // Builds a new AMap LatLng from the project LatLng, latitude first.
        marker.position = com.amap.api.maps.model.LatLng(latLng.lat, latLng.lng)
    }

    override fun setRotation(rotation: Float) {
        // Rotation maps onto AMap's rotateAngle.
        marker.rotateAngle = rotation
    }

    override fun setSnippet(snippet: String) {
        marker.snippet = snippet
    }

    override fun setExtraInfo(info: Any) {
        marker.`object` = info
    }

    override fun setTitle(title: String) {
        marker.title = title
    }

    override fun setVisible(visible: Boolean) {
        marker.isVisible = visible
    }

    override fun setZIndex(zIndex: Float) {
        marker.zIndex = zIndex
    }

    override fun showInfoWindow() {
        marker.showInfoWindow()
    }

    /**
     * Two wrappers are equal when they wrap equal Marker objects. A new wrapper built around the
     * same Marker later therefore matches one stored earlier.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass wrapping the same Marker is not equal.
        if (javaClass != other?.javaClass) return false

        other as AMarkerWrapper

        if (marker != other.marker) return false

        return true
    }

    /**
     * Hashes the Marker alone to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return marker.hashCode()
    }
}
