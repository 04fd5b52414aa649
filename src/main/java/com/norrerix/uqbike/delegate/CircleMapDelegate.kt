/*
 * Keeps one circle on the map per data item and reports the points a camera fit needs. setData
 * reuses existing circles by index, removes surplus ones and creates new ones at a default centre.
 * It then hands each circle and its item to updateCircleListener, which sets the real centre,
 * radius and style. Changing the map removes every circle from the old one, and data set while no
 * map is attached is ignored.
 */
package com.norrerix.uqbike.delegate

import com.norrerix.maintenance.factory.AAppMapFactory
import com.norrerix.tbituser.map.base.CircleWrapper
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.tbituser.map.utils.SphericalUtil
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.delegate.interfaces.IMapDelegate

class CircleMapDelegate<T>: IMapDelegate {
    private var map: IBaseMap? = null //缓存map,防止重复添加
    private val mapFactory: AAppMapFactory get() = FlavorConfig.mapFactory

    var updateCircleListener: (circle: CircleWrapper, data: T) -> Unit = {_, _ -> }

    private val defaultCenter = LatLng(0.0, 0.0) //默认的默认中心点
    internal val circles: MutableList<CircleWrapper> = ArrayList()

    override fun setMap(map: IBaseMap?) {
        if (this.map == map) return
        cleanCircles()
        this.map = map
    }

    override fun fitMapView() {
        map?.fitMapView(fitMapViewPoints)
    }

    val fitMapViewPoints: List<LatLng>
        get() = run {
            // Each circle adds four points at its radius from the centre, at headings 0, 90, -90
            // and -180, so the fit covers the whole circle and not just its centre; with no
            // circles the list is empty.
            circles.map {
                getCirclePoints(it.center, it.radius) //circles的点
            }
        }.flatten()

    private fun getCirclePoints(centre: LatLng, radius: Double) = run {
        arrayListOf<LatLng>().apply {
            add(SphericalUtil.computeOffset(centre, radius, 0.0))
            add(SphericalUtil.computeOffset(centre, radius, 90.0))
            add(SphericalUtil.computeOffset(centre, radius, -90.0))
            add(SphericalUtil.computeOffset(centre, radius, -180.0))
        }
    }

    fun setData(data: List<T>){
        updateCircles(data)
    }

    private fun updateCircles(data: List<T>){
        map?.run {
            // With 5 circles and 3 items, circles 3 and 4 are removed from the map, and clearing
            // the subList also drops them from circles.
            if (circles.size > data.size) {
                circles.subList(data.size, circles.size).run {
                    forEach { it.remove() }
                    clear()
                }
            }
            data.forEachIndexed { index, it ->
                val circle = circles.getOrNull(index) ?: createCircle(this).apply {
                    circles.add(this)
                }
                updateCircleListener(circle, it)
            }
        }
    }

    private fun cleanCircles() {
        circles.forEach { it.remove() }
        circles.clear()
    }

    private fun createCircle(map: IBaseMap): CircleWrapper = map.createCircle(
        mapFactory.createCircleOption().setCenter(defaultCenter))
}
