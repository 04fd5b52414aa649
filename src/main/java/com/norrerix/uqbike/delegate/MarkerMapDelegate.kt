/*
 * Keeps a pool of map markers in step with a data list, and hands each marker with its item to
 * updateMarkerListener, which sets the marker's position and look. setMap removes every marker
 * from the old map when the map changes. setData reuses markers by index, creates missing ones and
 * removes extra ones. fitMapView then frames whatever markers exist. A map must be set before
 * setData, or the data is ignored.
 */
package com.norrerix.uqbike.delegate

import com.norrerix.maintenance.factory.AAppMapFactory
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.base.IBitmapDescriptor
import com.norrerix.tbituser.map.base.MarkerWrapper
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.R
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.delegate.interfaces.IMapDelegate

/**
 * 通用地图标记代理
 */
class MarkerMapDelegate<T> : IMapDelegate {
    private var map: IBaseMap? = null
    var updateMarkerListener: (MarkerWrapper, T) -> Unit = { _, _ -> }
    /**
     * Marker at index i belongs to data item i from the last setData call.
     */
    internal val markers = mutableListOf<MarkerWrapper>()

    private val defaultPoint = LatLng(0.0, 0.0)
    private val defaultRes: IBitmapDescriptor by lazy {
        mapFactory.createResDescriptor(R.drawable.ic_normal_vehicle)
    }

    private val mapFactory: AAppMapFactory
        get() = FlavorConfig.mapFactory

    override fun setMap(map: IBaseMap?) {
        // Passing the same map keeps the markers; a different map or null first removes them from
        // the old one.
        if (this.map == map) return
        cleanMarkers()
        this.map = map
    }

    fun setData(data: List<T>) {
        updateMarkers(data)
    }


    override fun fitMapView() {
        val map = this.map ?: return
        val points = markers.map { it.position }
        // A single marker is centred at zoom 16, and no markers leaves the view as it is.
        if (points.size >= 2) {
            map.fitMapView(points)
        } else if (points.size == 1) {
            map.moveToWithZoom(points.first(), 16f)
        }
    }

    private fun updateMarkers(data: List<T>) {
        // Without a map the list is dropped, not stored, so a later setMap will not show it.
        val map = this.map ?: return

        // With 5 markers and 3 items, markers 3 and 4 come off the map, and clearing the subList
        // view removes them from markers.
        if (markers.size > data.size) {
            // 加标记过多需要移除
            markers.subList(data.size, markers.size).apply {
                forEach { it.remove() }
                clear()
            }
        }

        for ((index, item) in data.withIndex()) {
            // A new marker is appended when index equals markers.size, so it lands at that index.
            val markerWrapper = markers.getOrNull(index) ?: run {
                createMarker(map).apply { markers.add(this) }
            }

            // Reused markers pass through here too, so the listener must set every property it
            // relies on.
            updateMarkerListener(markerWrapper, item)
        }
    }


    private fun cleanMarkers() {
        markers.forEach { it.remove() }
        markers.clear()
    }

    private fun createMarker(map: IBaseMap): MarkerWrapper {
        // New markers start at (0,0) with the default icon until the listener moves them.
        val option = mapFactory.createMarkerOption().position(defaultPoint).icon(defaultRes)
        return map.createMarker(option)
    }

}
