/*
 * Draws park points on a map as markers plus range shapes by handing the work to three inner
 * delegates: one for markers, one for circles and one for polygons. setMap passes the same map to
 * all three. setParkPoints gives every point to the marker delegate, but only the points kept by
 * drawRangeFilter go to the shape delegates, split by parkPointType. Marker clicks reach the
 * caller through onMarkerClickListener, and fitMapView frames the points of both shape delegates
 * together.
 */
package com.norrerix.uqbike.delegate

import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.base.MarkerWrapper
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.ParkPoint
import com.norrerix.uqbike.delegate.interfaces.IParkPointWithRangeMapDelegate

class ParkPointWithRangeMapDelegate: IParkPointWithRangeMapDelegate {
    private var map: IBaseMap? = null
    var onMarkerClickListener: ((marker: MarkerWrapper, point: ParkPoint) -> Boolean)? = null
    /**
     * The default keeps every point, so every range is drawn; a replacement can limit which ranges
     * are drawn while markers still show all points.
     */
    override var drawRangeFilter: (List<ParkPoint>) -> (List<ParkPoint>) = { it }
    /**
     * These styles are read from resources once, at construction, through ContextUtil, so a
     * context must be available by then; all circles and polygons share them.
     */
    private val strokeWidth = ContextUtil.getContext().resources.getDimension(R.dimen.stroke_width)
    private val strokeColor = ContextUtil.getContext().resources.getColor(R.color.parkPointColorStroke)
    private val fillColor = ContextUtil.getContext().resources.getColor(R.color.parkPointColorFill)
    private val parkPointMapDelegate = ParkPointMapDelegate()
    private val circleMapDelegate = CircleMapDelegate<Pair<LatLng, Double>>().apply {
        // Each circle is fully restyled from its (center, radius) pair whenever the data is set.
        updateCircleListener = { circle, data ->
            circle.setCenter(data.first)
            circle.setRadius(data.second)
            circle.setFillColor(fillColor)
            circle.setStrokeColor(strokeColor)
            circle.setStrokeWidth(strokeWidth)
        }
    }
    private val polygonMapDelegate = PolygonMapDelegate<List<LatLng>>().apply {
        updatePolygonListener = { polygon, data ->
            polygon.setPoints(data)
            polygon.setFillColor(fillColor)
            polygon.setStrokeColor(strokeColor)
            polygon.setStrokeWidth(strokeWidth)
        }
    }

    init {
        // Forwards marker clicks to the public listener, returning false when none is set.
        parkPointMapDelegate.onMarkerClickListener = { marker, parkPoint ->
            onMarkerClickListener?.invoke(marker, parkPoint) ?: false
        }
    }

    /**
     * All three delegates get the same map, so markers and shapes are drawn on one map.
     */
    override fun setMap(map: IBaseMap?) {
        this.map = map
        parkPointMapDelegate.setMap(map)
        circleMapDelegate.setMap(map)
        polygonMapDelegate.setMap(map)
    }

    override fun fitMapView() {
        map?.fitMapView(circleMapDelegate.fitMapViewPoints + polygonMapDelegate.fitMapViewPoints)
    }

    override fun setParkPoints(parkPoints: List<ParkPoint>) {
        parkPointMapDelegate.setParkPoints(parkPoints)
        // For example, with points of types 0, 1 and 2, all three get markers, but only types 0
        // and 1 get a range shape.
        val drawRangePoints = drawRangeFilter(parkPoints)
        // Type 0 park points are drawn as circles, type 1 as polygons
        circleMapDelegate.setData(drawRangePoints.filter { it.parkPointType == 0 }.map {
            // The circle is centred on latC/lonC with range as its radius.
            Pair(LatLng(it.latC, it.lonC), it.range)
        })
        polygonMapDelegate.setData(drawRangePoints.filter { it.parkPointType == 1 }.map {
            it.pointsC
        })
    }

    /**
     * Selection applies to markers only; shapes are left unchanged.
     */
    override fun select(marker: MarkerWrapper?) {
        parkPointMapDelegate.select(marker)
    }
}
