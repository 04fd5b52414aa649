/*
 * Draws at most one polygon by wrapping a PolygonMapDelegate whose single item is the point list,
 * and forwards setMap and fitMapView to it. Its update listener sets the points and the styling
 * fixed at construction on the polygon wrapper.
 */
package com.norrerix.uqbike.delegate

import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.base.PolygonWrapper
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.delegate.interfaces.IMapDelegate

class SimplePolygonMapDelegate(private val fillColor: Int, private val strokeColor: Int, private val strokeWidth: Float) : IMapDelegate {
    private val delegate = PolygonMapDelegate<List<LatLng>>().apply {
        updatePolygonListener = { polygon: PolygonWrapper, item: List<LatLng> ->
            polygon.setPoints(item)
            polygon.setFillColor(fillColor)
            polygon.setStrokeColor(strokeColor)
            polygon.setStrokeWidth(strokeWidth)
        }
    }

    override fun setMap(map: IBaseMap?) {
        delegate.setMap(map)
    }

    override fun fitMapView() {
        delegate.fitMapView()
    }

    fun setPoints(points: List<LatLng>) {
        // A list of zero or one point clears the polygon instead of drawing it.
        if (points.size >= 2) {
            delegate.setData(listOf(points))
        } else {
            delegate.setData(emptyList())
        }
    }
}
