/*
 * Draws a single route on a map as a polyline with a start marker and an end marker. With at least
 * two points, setPoints creates the polyline and markers on first use and afterwards moves and
 * updates the same objects; with fewer points it removes them. Switching to a different map
 * removes everything, and while no map is set nothing is drawn. When polylineColor is set, it is
 * applied on every update.
 */
package com.norrerix.uqbike.delegate

import com.norrerix.maintenance.factory.AAppMapFactory
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.base.IBitmapDescriptor
import com.norrerix.tbituser.map.base.MarkerWrapper
import com.norrerix.tbituser.map.base.PolylineWrapper
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.R
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.delegate.interfaces.IMapDelegate

class PolylineMapDelegate: IMapDelegate {
    private var map: IBaseMap? = null
    private var startMarker: MarkerWrapper? = null
    private var endMarker: MarkerWrapper? = null
    private var polyline: PolylineWrapper? = null
    /**
     * When null, setColor is never called, so the polyline keeps its existing colour.
     */
    var polylineColor: Int? = null

    /**
     * Built lazily through the flavor's map factory, so the descriptors are created only once a
     * marker is first drawn.
     */
    private val startRes: IBitmapDescriptor by lazy { mapFactory.createResDescriptor(R.drawable.ic_start_point) }
    private val endRes : IBitmapDescriptor by lazy { mapFactory.createResDescriptor(R.drawable.ic_end_point) }

    private val mapFactory: AAppMapFactory
        get() = FlavorConfig.mapFactory

    override fun setMap(map: IBaseMap?) {
        // Setting the same map again keeps the current drawings; a new map first removes them from
        // the old one.
        if (this.map == map) {
            return
        }
        cleanMarkers()
        cleanPolyline()
        this.map = map
    }

    override fun fitMapView() {
        map?.let {
            // Only the polyline's points are framed; the markers sit on its ends, so they fall
            // inside the same bounds.
            val points = polyline?.getPoints()
            points?.let { p ->
                if(p.size >= 2) {
                    it.fitMapView(p)
                }
            }
        }
    }

    fun setPoints(points: List<LatLng>) {
        // Fewer than two points cannot form a line, so existing drawings are removed; this also
        // keeps first() and last() from ever running on an empty list.
        if (points.size >= 2) {
            updateMarkers(points)
            updatePolyline(points)
        } else {
            cleanMarkers()
            cleanPolyline()
        }
    }

    private fun updateMarkers(points: List<LatLng>) {
        map?.let { map ->
            val startPoint = points.first()
            // A new marker is created at the start point and then goes through the same position
            // and icon calls as a reused one.
            val tempStartMarker = startMarker ?: createMarker(map, startPoint)
            tempStartMarker.setPosition(startPoint)
            tempStartMarker.setIcon(startRes)
            startMarker = tempStartMarker

            val endPoint = points.last()
            val tempEndMarker = endMarker ?: createMarker(map, endPoint)
            tempEndMarker.setPosition(endPoint)
            tempEndMarker.setIcon(endRes)
            endMarker = tempEndMarker
        }
    }

    private fun cleanMarkers() {
        startMarker?.remove()
        startMarker = null
        endMarker?.remove()
        endMarker = null
    }

    private fun createMarker(map: IBaseMap, latLng: LatLng): MarkerWrapper {
        // Every new marker is draggable and starts with the start icon; updateMarkers sets the
        // correct icon right after creating it.
        return map.createMarker(mapFactory.createMarkerOption().position(latLng).draggable(true).icon(startRes))
    }

    private fun updatePolyline(points: List<LatLng>) {
        map?.let { map ->
            val tempPolyline = polyline ?: createPolyline(map, points)
            tempPolyline.setPoints(points)
            // The colour is reapplied on every update, so a change to polylineColor takes effect
            // on the next setPoints.
            polylineColor?.let { tempPolyline.setColor(it) }
            polyline = tempPolyline
        }
    }

    private fun cleanPolyline() {
        polyline?.remove()
        polyline = null
    }

    private fun createPolyline(map: IBaseMap, latLngs: List<LatLng>): PolylineWrapper {
        return map.createPolyline(mapFactory.createPolylineOption().points(latLngs))
    }
}
