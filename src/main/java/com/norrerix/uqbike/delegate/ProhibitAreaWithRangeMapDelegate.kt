/*
 * Draws prohibit areas as markers, plus their ranges as circles or polygons. Marker handling and
 * clicks go through a wrapped ProhibitAreaMapDelegate. setProhibitAreas sends every area to the
 * markers, but only the areas kept by drawRangeFilter become shapes: type 0 areas become circles
 * and type 1 areas become polygons. The same map goes to all three inner delegates, and shape
 * styling comes from resources read when the object is built.
 */
package com.norrerix.uqbike.delegate

import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.tbituser.map.base.CircleWrapper
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.base.MarkerWrapper
import com.norrerix.tbituser.map.base.PolygonWrapper
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.ProhibitArea
import com.norrerix.uqbike.delegate.interfaces.IProhibitAreaWithRangeMapDelegate

class ProhibitAreaWithRangeMapDelegate : IProhibitAreaWithRangeMapDelegate {

    private var map: IBaseMap? = null

    var onMarkerClickListener: ((MarkerWrapper, ProhibitArea) -> Boolean)? = null

    /**
     * 外部可设置该过滤器以控制哪些[ProhibitArea]的范围需要被绘制到地图上
     */
    override var drawRangeFilter: (List<ProhibitArea>) -> List<ProhibitArea> = { it }

    /**
     * These resources are read at construction time, so ContextUtil must already supply a context
     * when this class is created.
     */
    private val strokeWidth = ContextUtil.getContext().resources.getDimension(R.dimen.stroke_width)
    private val strokeColor =
        ContextUtil.getContext().resources.getColor(R.color.prohibitAreaColorStroke)
    private val fillColor =
        ContextUtil.getContext().resources.getColor(R.color.prohibitAreaColorFill)

    /**
     * The outer listener is looked up at click time, so it can be set or changed after
     * construction; if it is null, the click is reported as unhandled (false).
     */
    private val prohibitAreaMapDelegate = ProhibitAreaMapDelegate().apply {
        this.onMarkerClickListener = { marker, prohibitArea ->
            this@ProhibitAreaWithRangeMapDelegate.onMarkerClickListener?.invoke(marker, prohibitArea) ?: false
        }
    }

    private val circleMapDelegate =
        CircleMapDelegate<Pair<LatLng, Double>>().apply {
            this.updateCircleListener = { circle, data ->
                circle.setCenter(data.first)
                circle.setRadius(data.second)
                circle.setFillColor(fillColor)
                circle.setStrokeColor(strokeColor)
                circle.setStrokeWidth(strokeWidth)
            }
        }

    private val polygonMapDelegate =
        PolygonMapDelegate<List<LatLng>>().apply {
            this.updatePolygonListener = { polygon, pointList ->
                polygon.setPoints(pointList)
                polygon.setFillColor(fillColor)
                polygon.setStrokeColor(strokeColor)
                polygon.setStrokeWidth(strokeWidth)
            }
        }

    override fun setMap(map: IBaseMap?) {
        this.map = map

        prohibitAreaMapDelegate.setMap(map)
        circleMapDelegate.setMap(map)
        polygonMapDelegate.setMap(map)
    }

    override fun fitMapView() {
        // Only the circle and polygon points are used to frame the view, so markers for areas
        // removed by the filter do not affect the fit.
        map?.fitMapView(
            circleMapDelegate.fitMapViewPoints +
                    polygonMapDelegate.fitMapViewPoints
        )
    }

    override fun select(marker: MarkerWrapper?) {
        prohibitAreaMapDelegate.select(marker)
    }

    override fun setProhibitAreas(prohibitAreas: List<ProhibitArea>) {
        prohibitAreaMapDelegate.setProhibitAreas(prohibitAreas)

        // The filter affects only the shapes. Areas with a type other than 0 or 1 still get a
        // marker but no shape.
        val drawAreas = drawRangeFilter(prohibitAreas)
        // type 0: circle area
        circleMapDelegate.setData(
            drawAreas.filter {
                it.prohibitAreaType == 0
            }.map {
                // The area's range is used as the circle radius.
                LatLng(it.latC, it.lonC) to it.range
            }
        )
        // type 1: polygon area
        polygonMapDelegate.setData(
            drawAreas.filter {
                it.prohibitAreaType == 1
            }.map {
                it.pointsC
            }
        )
    }
}
