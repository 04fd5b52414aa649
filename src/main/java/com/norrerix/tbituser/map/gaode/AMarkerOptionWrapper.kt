/*
 * Adapts an AMap MarkerOptions to the MarkerOptionWrapper interface, so callers can configure a
 * marker without touching AMap types. Each setter writes straight into the one wrapped
 * MarkerOptions and returns this same wrapper. Calls therefore chain, and the last call for a
 * property wins. Getters read back from that same object and convert AMap types to the project's
 * LatLng and IBitmapDescriptor.
 */
package com.norrerix.tbituser.map.gaode

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.MarkerOptions
import com.norrerix.tbituser.map.base.IBitmapDescriptor
import com.norrerix.tbituser.map.base.MarkerOptionWrapper
import com.norrerix.tbituser.map.bean.LatLng

class AMarkerOptionWrapper(private val markerOptions: MarkerOptions) : MarkerOptionWrapper {

    /**
     * Returns the same MarkerOptions instance that the setters mutate, typed as Any so the
     * interface stays free of AMap types.
     */
    override fun provide(): Any {
        return markerOptions
    }

    override fun alpha(alpha: Float): MarkerOptionWrapper {
        markerOptions.alpha(alpha)
        return this
    }

    /**
     * u and v are fractions of the icon's width and height. For example, (0.5, 1.0) places the
     * icon's bottom centre on the position.
     */
    override fun anchor(u: Float, v: Float): MarkerOptionWrapper {
        markerOptions.anchor(u, v)
        return this
    }

    override fun draggable(draggable: Boolean): MarkerOptionWrapper {
        markerOptions.draggable(draggable)
        return this
    }

    override fun flat(flat: Boolean): MarkerOptionWrapper {
        markerOptions.setFlat(flat)
        return this
    }

    /**
     * The descriptor must wrap an AMap BitmapDescriptor. A descriptor from another map backend
     * fails this cast with ClassCastException.
     */
    override fun icon(icon: IBitmapDescriptor): MarkerOptionWrapper {
        markerOptions.icon(icon.provide() as BitmapDescriptor)
        return this
    }

    override fun position(latLng: LatLng): MarkerOptionWrapper {
        // Copies lat and lng into AMap's own LatLng type. Both types take latitude first.
        markerOptions.position(com.amap.api.maps.model.LatLng(latLng.lat, latLng.lng))
        return this
    }

    override fun rotation(rotation: Float): MarkerOptionWrapper {
        // The interface's rotation is stored as AMap's rotateAngle.
        markerOptions.rotateAngle(rotation)
        return this
    }

    override fun snippet(snippet: String?): MarkerOptionWrapper {
        markerOptions.snippet(snippet)
        return this
    }

    override fun title(title: String?): MarkerOptionWrapper {
        markerOptions.title(title)
        return this
    }

    override fun visible(visible: Boolean): MarkerOptionWrapper {
        markerOptions.visible(visible)
        return this
    }

    override fun zIndex(zIndex: Float): MarkerOptionWrapper {
        markerOptions.zIndex(zIndex)
        return this
    }

    override fun getAlpha(): Float {
        return markerOptions.alpha
    }

    override fun getAnchorU(): Float {
        return markerOptions.anchorU
    }

    override fun getAnchorV(): Float {
        return markerOptions.anchorV
    }

    override fun getIcon(): IBitmapDescriptor {
        // Wraps the current icon in a new ABitmapDescriptor on every call, so two calls return
        // different wrapper instances.
        return ABitmapDescriptor(markerOptions.icon)
    }

    override fun getPosition(): LatLng {
        // Converts back to the project LatLng, building a new object on each call.
        return markerOptions.position.let {
            LatLng(it.latitude, it.longitude)
        }
    }

    override fun getRotation(): Float {
        return markerOptions.rotateAngle
    }

    override fun getSnippet(): String {
        return markerOptions.snippet
    }

    override fun getTitle(): String {
        return markerOptions.title
    }

    override fun getZIndex(): Float {
        return markerOptions.zIndex
    }

    override fun isDraggable(): Boolean {
        return markerOptions.isDraggable
    }

    override fun isFlat(): Boolean {
        return markerOptions.isFlat
    }

    override fun isVisible(): Boolean {
        return markerOptions.isVisible
    }
}
