/*
 * Draws geofences on the map as circles or polygons, all with one stroke width, stroke colour and
 * fill colour. setGeo splits the list by geoType, sending 0 to circles and 1 to polygons and
 * dropping any other type. Each part goes to its own delegate, whose update listener set in init
 * shapes and styles every item. setMap forwards the map to both delegates, and fitMapView fits the
 * camera to their combined points.
 */
package com.norrerix.uqbike.delegate

import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.Geo
import com.norrerix.uqbike.delegate.interfaces.IMapDelegate

class GeoMapDelegate: IMapDelegate {
    private var map: IBaseMap? = null //缓存map,防止重复添加
    /**
     * Resources are read once, at construction, so ContextUtil must already be initialised.
     */
    private val strokeWidth: Float = ContextUtil.getContext().resources.getDimension(R.dimen.stroke_width)
    private val strokeColor: Int = ContextUtil.getContext().resources.getColor(R.color.geoColorStroke)
    private val fillColor: Int = ContextUtil.getContext().resources.getColor(R.color.geoColorFill) //circle和polygon的颜色

    //处理多边形和圆形的
    private val circleMapDelegate = CircleMapDelegate<Geo>()
    private val polygonMapDelegate = PolygonMapDelegate<Geo>()

    init {
        circleMapDelegate.apply {
            // A circle takes its centre from the geo's first point, or (0, 0) when the geo has no
            // points, and its radius converted to a Double.
            updateCircleListener = { circle, geo ->
                circle.center = geo.points.firstOrNull() ?: LatLng(0.0, 0.0)
                circle.radius = geo.radius.toDouble()
                circle.fillColor = fillColor
                circle.strokeColor = strokeColor
                circle.strokeWidth = strokeWidth
            }
        }
        polygonMapDelegate.apply {
            updatePolygonListener = {polygon, geo ->
                polygon.setPoints(geo.points)
                polygon.setFillColor(fillColor)
                polygon.setStrokeColor(strokeColor)
                polygon.setStrokeWidth(strokeWidth)
            }
        }
    }

    override fun setMap(map: IBaseMap?) {
        // There is no equality check here because the circle delegate skips a repeated map itself.
        this.map = map
        circleMapDelegate.setMap(map)
        polygonMapDelegate.setMap(map)
    }

    override fun fitMapView() {
        map?.fitMapView(circleMapDelegate.fitMapViewPoints + polygonMapDelegate.fitMapViewPoints)
    }

    fun setGeo(geoList: List<Geo>){
        val circleList = geoList.filter { it.geoType == 0 }
        val polygonList = geoList.filter { it.geoType == 1 }
        circleMapDelegate.setData(circleList)
        polygonMapDelegate.setData(polygonList)
    }
}
