/*
 * Declares the map operations screens use through wrapper types rather than concrete map classes:
 * camera moves, overlay creation, listener registration, location display and snapshots. Each
 * overlay is built from an option wrapper and comes back as a wrapper handle, which callers keep
 * to change or remove that overlay later. Because it is a LifecycleObserver with annotated
 * handlers, an implementation added to a Lifecycle gets onResume, onPause and onDestroy for the
 * matching events.
 */
package com.norrerix.tbituser.map.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.norrerix.gps_kotlin.map.PolylineOptionWrapper
import com.norrerix.maintanenceplus.map.listener.OnPoiClickListener
import com.norrerix.maintenance.map.base.IRouteLine
import com.norrerix.maintenance.map.base.RouteOverlayWrapper
import com.norrerix.maintenance.map.bean.InfoWindowOption
import com.norrerix.maintenance.map.listener.OnMarkerDragListener
import com.norrerix.maintenance.map.listener.SnapshotReadyCallback
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.tbituser.map.listener.OnMapClickListener
import com.norrerix.tbituser.map.listener.OnMapLoadedCallback
import com.norrerix.tbituser.map.listener.OnMapStatusChangeListener
import com.norrerix.tbituser.map.listener.OnMarkerClickListener
import com.norrerix.uqbike.map.bean.Location

interface IBaseMap : LifecycleObserver {

    fun isTrafficEnabled(): Boolean

    fun setTrafficEnabled(enable: Boolean)

    fun getMapType(): Int

    fun setMapType(type: Int)

    /**
     * Null until the map has had its first location fix.
     */
    val currentLocate: Location?

    fun getTargetLocation(): LatLng

    /**
     * The callback parameter is nullable, unlike the add and remove listener methods below, which
     * take only non-null listeners.
     */
    fun setOnMapLoadedCallback(callback: OnMapLoadedCallback?)

    fun moveTo(latLng: LatLng)

    fun moveToWithZoom(latLng: LatLng, zoom: Float)

    fun fitMapView(points: List<LatLng>)

    fun zoom(zoom: Float)

    fun createMarker(option: MarkerOptionWrapper): MarkerWrapper

    fun createPolyline(option: PolylineOptionWrapper): PolylineWrapper

    fun createPolygon(option: PolygonOptionWrapper): PolygonWrapper

    fun createRouteOverlay(routeLine: IRouteLine): RouteOverlayWrapper

    fun createCircle(option: CircleOptionWrapper): CircleWrapper

    /**
     * Click, drag and status listeners come in add and remove pairs, so keep the same listener
     * reference in order to remove it later.
     */
    fun addOnMarkerClickListener(listener: OnMarkerClickListener)

    fun addOnMapClickListener(listener: OnMapClickListener)

    fun removeOnMarkerClickListener(listener: OnMarkerClickListener)

    fun removeOnMapClickListener(listener: OnMapClickListener)

    fun addOnMarkerDragListener(listener: OnMarkerDragListener)

    fun removeOnMarkerDragListener(listener: OnMarkerDragListener)

    fun addOnMapStatusChangeListener(listener: OnMapStatusChangeListener)

    fun removeOnMapStatusChangeListener(listener: OnMapStatusChangeListener)

    fun showCurrentLocate(location: Location)

    fun updateCurrentLocate(location: Location)

    fun setMyLocationEnabled(enable: Boolean)

    fun showInfoWindow(config: InfoWindowOption)

    fun setOnPoiClickListener(listener: OnPoiClickListener?)

    fun snapshot(callback: SnapshotReadyCallback)

    fun clear()

    /**
     * These annotated handlers run only after the implementation has been added as an observer to
     * a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume()

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause()
}
