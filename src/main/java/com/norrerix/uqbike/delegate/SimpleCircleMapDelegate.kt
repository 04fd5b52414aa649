/*
 * Draws at most one circle by wrapping a CircleMapDelegate whose items are center and radius
 * pairs, and forwards setMap and fitMapView to it. Its update listener copies each pair onto the
 * circle wrapper, together with the fill color, stroke color and stroke width fixed at
 * construction.
 */
package com.norrerix.uqbike.delegate

import com.norrerix.tbituser.map.base.CircleWrapper
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.delegate.interfaces.IMapDelegate

class SimpleCircleMapDelegate(private val fillColor: Int, private val strokeColor: Int, private val strokeWidth: Float) : IMapDelegate {
    private val delegate = CircleMapDelegate<Pair<LatLng, Double>>().apply {
        updateCircleListener = { circle: CircleWrapper, item: Pair<LatLng, Double> ->
            circle.center = item.first
            circle.radius = item.second
            circle.fillColor = fillColor
            circle.strokeColor = strokeColor
            circle.strokeWidth = strokeWidth
        }
    }

    override fun setMap(map: IBaseMap?) {
        delegate.setMap(map)
    }

    override fun fitMapView() {
        delegate.fitMapView()
    }

    fun setCircle(center: LatLng?, radius: Double) {
        // A null center passes an empty list, which clears the circle; the radius is then ignored.
        if (center == null) {
            delegate.setData(emptyList())
        } else {
            delegate.setData(listOf(center to radius))
        }
    }
}
