/*
 * Handle for a polyline returned by IBaseMap.createPolyline, where width is an Int while a
 * polygon's stroke width is a Float.
 */
package com.norrerix.tbituser.map.base

import com.norrerix.tbituser.map.bean.LatLng

interface PolylineWrapper : IProvider {

    fun getPoints(): List<LatLng>

    fun setPoints(points: List<LatLng>)

    fun getColor(): Int

    fun setColor(color: Int)

    fun isVisible(): Boolean

    fun setVisible(visible: Boolean)

    fun getZIndex(): Int

    fun setZIndex(zIndex: Int)

    fun getWidth(): Int

    fun setWidth(width: Int)

    fun remove()
}
