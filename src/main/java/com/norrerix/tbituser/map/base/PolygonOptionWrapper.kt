/*
 * Polygon settings passed to IBaseMap.createPolygon, where getters read the values and each set
 * call returns a PolygonOptionWrapper so that calls can be chained.
 */
package com.norrerix.tbituser.map.base

import com.norrerix.tbituser.map.bean.LatLng

interface PolygonOptionWrapper : IProvider {

    fun getPoints(): List<LatLng>

    fun getFillColor(): Int

    fun getStrokeColor(): Int

    fun getStrokeWidth(): Float

    /**
     * Z-index is a Float here but an Int on the PolygonWrapper that is created from these
     * settings.
     */
    fun getZIndex(): Float

    fun isVisible(): Boolean

    fun setPoints(points: List<LatLng>): PolygonOptionWrapper

    fun setFillColor(color: Int): PolygonOptionWrapper

    fun setStrokeColor(color: Int): PolygonOptionWrapper

    fun setStrokeWidth(width: Float): PolygonOptionWrapper

    fun setVisible(visible: Boolean): PolygonOptionWrapper

    fun setZIndex(zIndex: Float): PolygonOptionWrapper
}
