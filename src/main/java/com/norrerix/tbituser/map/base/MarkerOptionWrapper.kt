/*
 * Describes a marker before IBaseMap.createMarker turns it into a MarkerWrapper. Getters read the
 * current settings, and each setter-style call returns a MarkerOptionWrapper so that calls can be
 * chained. Position, title and snippet may be null, while the icon, anchors, z-index, rotation,
 * alpha and the visible, draggable and flat flags are non-null.
 */
package com.norrerix.tbituser.map.base

import com.norrerix.tbituser.map.bean.LatLng

interface MarkerOptionWrapper : IProvider {

    fun getIcon(): IBitmapDescriptor

    fun getPosition(): LatLng?

    fun getTitle(): String?

    fun getSnippet(): String?

    fun getAnchorU(): Float

    fun getAnchorV(): Float

    fun getZIndex(): Float

    fun isVisible(): Boolean

    fun isDraggable(): Boolean

    fun isFlat(): Boolean

    fun getRotation(): Float

    fun getAlpha(): Float

    fun icon(icon: IBitmapDescriptor): MarkerOptionWrapper

    fun anchor(u: Float,v: Float): MarkerOptionWrapper

    fun position(latLng: LatLng): MarkerOptionWrapper

    fun draggable(draggable: Boolean): MarkerOptionWrapper

    fun title(title: String?): MarkerOptionWrapper

    fun snippet(snippet: String?): MarkerOptionWrapper

    fun zIndex(zIndex: Float): MarkerOptionWrapper

    fun visible(visible: Boolean): MarkerOptionWrapper

    fun rotation(rotation: Float): MarkerOptionWrapper

    fun flat(flat: Boolean): MarkerOptionWrapper

    fun alpha(alpha: Float): MarkerOptionWrapper
}
