/*
 * Handle for a polygon returned by IBaseMap.createPolygon, whose setters return Unit instead of
 * chaining like the setters on PolygonOptionWrapper.
 */
package com.norrerix.tbituser.map.base

import com.norrerix.tbituser.map.bean.LatLng

interface PolygonWrapper : IProvider {

    fun getPoints(): List<LatLng>

    fun setPoints(points: List<LatLng>)

    fun getFillColor(): Int

    fun setFillColor(color: Int)

    fun isVisible(): Boolean

    fun setVisible(visible: Boolean)

    fun getStrokeColor(): Int

    fun setStrokeColor(color: Int)

    fun getZIndex(): Int

    fun setZIndex(zIndex: Int)

    fun getStrokeWidth(): Float

    fun setStrokeWidth(width: Float)

    fun remove()
}
