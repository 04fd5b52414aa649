/*
 * Keeps a list of map polygons matched by index to the latest data list, trimming or growing it on
 * each setData and leaving each shape and style to updatePolygonListener. New polygons start with
 * a placeholder shape and are reused across later updates. Switching to a different map removes
 * every polygon. setMap must come first, because setData does nothing while no map is set.
 */
package com.norrerix.uqbike.delegate

import com.norrerix.maintenance.factory.AAppMapFactory
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.base.PolygonWrapper
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.delegate.interfaces.IMapDelegate

class PolygonMapDelegate<T>: IMapDelegate {
    private var map: IBaseMap? = null
    var updatePolygonListener: (polygonWrapper: PolygonWrapper, data: T) -> Unit = { _, _ -> }
    /**
     * After an update, index i holds the polygon for data[i].
     */
    internal val polygons = mutableListOf<PolygonWrapper>()
    private val defaultPoint = LatLng(0.0, 0.0)
    // Placeholder shape for newly created polygons until the listener sets their points
    private val defaultPoints: List<LatLng> = listOf(defaultPoint, defaultPoint, defaultPoint)

    /**
     * Read from FlavorConfig on every access rather than cached.
     */
    private val mapFactory: AAppMapFactory
        get() = FlavorConfig.mapFactory


    override fun setMap(map: IBaseMap?) {
        // With the same map the existing polygons are kept; otherwise they are removed from the
        // old map before the switch.
        if (this.map == map) {
            return
        }
        cleanPolygons()
        this.map = map
    }

    override fun fitMapView() {
        map?.let {
            val points = fitMapViewPoints
            // Two or more points fit the view to their bounds, one point centres the map on it at
            // zoom 16, and no points leave the view unchanged.
            if (points.size >= 2) {
                it.fitMapView(points)
            } else if (points.size == 1) {
                it.moveToWithZoom(points.first(), 16f)
            }
        }
    }

    val fitMapViewPoints: List<LatLng>
        get() = polygons.map { it.getPoints() }.flatten().filter { it != defaultPoint }

    fun setData(data: List<T>) {
        updatePolygons(data)
    }

    private fun updatePolygons(data: List<T>) {
        map?.let { map ->
            if(polygons.size > data.size) {
                // For example, with 5 polygons and 3 data items, indices 3 and 4 are removed from
                // the map, then cleared from the list, leaving 3.
                val subList = polygons.subList(data.size, polygons.size)
                subList.forEach { it.remove() }
                subList.clear()
            }
            data.forEachIndexed { index, t ->
                val polygon = polygons.getOrElse(index) { createPolygon(map).apply { polygons.add(this) } }
                updatePolygonListener(polygon, t)
            }
        }
    }

    private fun cleanPolygons() {
        polygons.forEach { it.remove() }
        polygons.clear()
    }

    private fun createPolygon(map: IBaseMap): PolygonWrapper {
        // The three placeholder points give the polygon a valid shape until the listener sets its
        // real points.
        return map.createPolygon(mapFactory.createPolygonOption().setPoints(defaultPoints))
    }
}
