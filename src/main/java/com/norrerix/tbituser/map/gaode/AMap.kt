/*
 * Adapts the AMap SDK map view to the app's IBaseMap interface. The constructor creates the
 * MapView with the saved state, registers this object as the SDK's handler for map clicks, camera
 * moves, marker clicks and drags, load and location events, and sets UI defaults. SDK callbacks
 * are converted into app types (LatLng, MapStatus, AMarkerWrapper, APoiWrapper) and passed to
 * listener lists that callers fill through the add and remove methods. Drawing calls cast each
 * provided option object to its SDK type and wrap the object the SDK returns. The host must
 * forward onResume, onPause and onDestroy so the MapView follows its lifecycle.
 */
package com.norrerix.tbituser.map.gaode

import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import android.view.View

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Poi
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.view.RouteOverLay
import com.norrerix.gps_kotlin.map.PolylineOptionWrapper
import com.norrerix.maintanenceplus.map.gaode.APoiWrapper
import com.norrerix.maintanenceplus.map.listener.OnPoiClickListener
import com.norrerix.maintenance.map.base.IRouteLine
import com.norrerix.maintenance.map.base.RouteOverlayWrapper
import com.norrerix.maintenance.map.bean.InfoWindowOption
import com.norrerix.maintenance.map.gaode.APolygonWrapper
import com.norrerix.maintenance.map.gaode.ARouteOverlayWrapper
import com.norrerix.maintenance.map.gaode.ViewInfoWindowAdapter
import com.norrerix.maintenance.map.listener.OnMarkerDragListener
import com.norrerix.maintenance.map.listener.SnapshotReadyCallback
import com.norrerix.tbituser.map.base.CircleOptionWrapper
import com.norrerix.tbituser.map.base.CircleWrapper
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.base.MarkerOptionWrapper
import com.norrerix.tbituser.map.base.MarkerWrapper
import com.norrerix.tbituser.map.base.PolygonOptionWrapper
import com.norrerix.tbituser.map.base.PolygonWrapper
import com.norrerix.tbituser.map.base.PolylineWrapper
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.tbituser.map.bean.MapStatus
import com.norrerix.tbituser.map.listener.OnMapClickListener
import com.norrerix.tbituser.map.listener.OnMapLoadedCallback
import com.norrerix.tbituser.map.listener.OnMapStatusChangeListener
import com.norrerix.tbituser.map.listener.OnMarkerClickListener

/**
 * contentView must contain a MapView under resId; the cast in mapView throws if that view is
 * missing or of another type.
 */
class AMap(contentView: View, resId: Int,savedInstanceState: Bundle?) : IBaseMap,
    com.amap.api.maps.AMap.OnMapClickListener,
    com.amap.api.maps.AMap.OnMarkerClickListener, com.amap.api.maps.AMap.OnMapLoadedListener,
    com.amap.api.maps.AMap.OnCameraChangeListener,
    com.amap.api.maps.AMap.OnMarkerDragListener,
    com.amap.api.maps.AMap.OnMyLocationChangeListener,
    com.amap.api.maps.AMap.OnPOIClickListener {
    /**
     * Last fix accepted by onMyLocationChange, which skips (0,0) fixes; currentLocate is built
     * from it and stays null until one arrives.
     */
    private var lastLocation: Location? = null
    private val mapView = contentView.findViewById<View>(resId) as MapView
    private val aMap: com.amap.api.maps.AMap
    /**
     * Used by moveTo, zoom and moveToWithZoom, each of which chains latLng and/or zoom and then
     * calls animate.
     */
    private val latLngZoomHandler: ALatLngZoomHandler
    //点击事件
    private var mapClickListeners = mutableListOf<OnMapClickListener>()
    //地图载入事件
    private var mapLoadedCallback: OnMapLoadedCallback? = null
    //Poi点击事件
    private var poiClickListener: OnPoiClickListener? = null
    //地图状态改变事件
    private var mapStatusChangeListeners = mutableListOf<OnMapStatusChangeListener>()
    /**
     * On a marker click every listener here is called, and the click counts as handled if any
     * returns true.
     */
    private var markerClickListeners = mutableListOf<OnMarkerClickListener>()
    private var markerDragListeners = mutableListOf<OnMarkerDragListener>()

    /**
     * One adapter serves all markers; showInfoWindow sets its view before showing, so a marker
     * shows the view from the latest call.
     */
    private val infoWindowAdapter = ViewInfoWindowAdapter()


    /**
     * Order matters: onCreate must run before mapView.map is read, and the zoom handler needs
     * aMap. The POI listener is not registered here, only by setOnPoiClickListener.
     */
    init {
        mapView.onCreate(savedInstanceState)
        aMap = mapView.map
        latLngZoomHandler = ALatLngZoomHandler(aMap)
        aMap.setOnMapClickListener(this)
        aMap.setOnCameraChangeListener(this)
        aMap.setOnMarkerClickListener(this)
        aMap.setOnMapLoadedListener(this)
        aMap.setOnMarkerDragListener(this)
        aMap.setOnMyLocationChangeListener(this)
        aMap.setInfoWindowAdapter(infoWindowAdapter)
        aMap.myLocationStyle = MyLocationStyle().myLocationType(5)
            .showMyLocation(true)
        // Turning on the location layer is what makes the SDK call onMyLocationChange, which feeds
        // currentLocate.
        aMap.isMyLocationEnabled = true

        val uiSettings = aMap.uiSettings
        uiSettings.isScaleControlsEnabled = false // 比例尺
        uiSettings.isZoomControlsEnabled = false // 缩放
        uiSettings.isMyLocationButtonEnabled = false//定位按钮
        uiSettings.isRotateGesturesEnabled = false // 旋转手势
        uiSettings.isTiltGesturesEnabled = false // 倾斜手势
    }

    override fun onResume() {
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
    }

    override fun onDestroy() {
        mapView.onDestroy()
    }

    /**
     * Called repeatedly while the camera moves; each call builds a fresh MapStatus from bearing,
     * target and zoom. A null position is ignored.
     */
    override fun onCameraChange(p0: CameraPosition?) {
        p0?.let {
            val mapStatus = MapStatus(p0.bearing,LatLng(p0.target.latitude,p0.target.longitude),p0.zoom)
            mapStatusChangeListeners.forEach { it.onMapStatusChange(mapStatus) }
        }
    }

    /**
     * Same conversion as onCameraChange, but listeners get the finish callback once the movement
     * ends.
     */
    override fun onCameraChangeFinish(p0: CameraPosition?) {
        p0?.let {
            val mapStatus = MapStatus(p0.bearing,LatLng(p0.target.latitude,p0.target.longitude),p0.zoom)
            mapStatusChangeListeners.forEach { it.onMapStatusChangeFinish(mapStatus) }
        }

    }

    override fun onMapLoaded() {
        mapLoadedCallback?.onMapLoaded()
    }

    /**
     * map is used rather than any so every listener runs even after one returns true; results
     * [false, true, false] give true. Each listener gets its own new AMarkerWrapper around the
     * same marker.
     */
    override fun onMarkerClick(p0: Marker?): Boolean {
        p0?.let {
            return markerClickListeners.map { it.onMarkerClick(AMarkerWrapper(p0)) }.any { it }
        }
        return false
    }

    /**
     * Each drag listener gets a new wrapper, so listeners should compare markers by content rather
     * than by wrapper identity.
     */
    override fun onMarkerDragEnd(p0: Marker?) {
        p0?.let {
            markerDragListeners.forEach { it.onMarkerDragEnd(AMarkerWrapper(p0)) }
        }
    }

    override fun onMarkerDragStart(p0: Marker?) {
        p0?.let {
            markerDragListeners.forEach { it.onMarkerDragStart(AMarkerWrapper(p0)) }
        }
    }

    override fun onMarkerDrag(p0: Marker?) {
        p0?.let {
            markerDragListeners.forEach { it.onMarkerDrag(AMarkerWrapper(p0)) }
        }
    }

    override fun onMapClick(p0: com.amap.api.maps.model.LatLng?) {
        p0?.let {
            val latLng = LatLng(p0.latitude,p0.longitude)
            mapClickListeners.forEach { it.onMapClick(latLng) }
        }
    }

    /**
     * Reached only while a listener was set, since setOnPoiClickListener unregisters this object
     * when given null.
     */
    override fun onPOIClick(p0: Poi?) {
        p0?.let { poiClickListener?.onPoiClick(APoiWrapper(it)) }
    }

    override fun moveTo(latLng: LatLng) {
        latLngZoomHandler
            .latLng(com.amap.api.maps.model.LatLng(latLng.lat,latLng.lng))
            .animate()
    }

    override fun zoom(zoom: Float) {
        latLngZoomHandler.zoom(zoom).animate()
    }

    /**
     * Position and zoom are chained into one animate call, so the camera makes a single move
     * instead of two.
     */
    override fun moveToWithZoom(latLng: LatLng, zoom: Float) {
        latLngZoomHandler
            .latLng(com.amap.api.maps.model.LatLng(latLng.lat,latLng.lng))
            .zoom(zoom)
            .animate()
    }

    /**
     * Removes every overlay from the SDK map, including ones made through the create methods.
     */
    override fun clear() {
        aMap.clear()
    }

    override fun getTargetLocation(): LatLng {
        return aMap.cameraPosition.target.let { LatLng(it.latitude,it.longitude) }
    }

    override fun getMapType(): Int {
        return aMap.mapType
    }

    override fun setMapType(type: Int) {
        aMap.mapType = type
    }

    override fun isTrafficEnabled(): Boolean {
        return aMap.isTrafficEnabled
    }

    override fun setTrafficEnabled(enable: Boolean) {
        aMap.isTrafficEnabled = enable
    }

    /**
     * The adapter view is replaced even when config.visable is false and the window is only
     * hidden.
     */
    override fun showInfoWindow(config: InfoWindowOption) {
        infoWindowAdapter.view = config.view
        if (config.visable) {
            config.marker.showInfoWindow()
        } else {
            config.marker.hideInfoWindow()
        }
    }

    /**
     * The callback is forwarded from the single-argument screenshot method; the two-argument
     * overload forwards nothing.
     */
    override fun snapshot(callback: SnapshotReadyCallback) {
        aMap.getMapScreenShot(object : com.amap.api.maps.AMap.OnMapScreenShotListener{
            override fun onMapScreenShot(bitmap: Bitmap) {
                callback.onSnapshotReady(bitmap)
            }

            override fun onMapScreenShot(bitmap: Bitmap, p1: Int) {

            }
        })
    }

    override fun updateCurrentLocate(location: com.norrerix.uqbike.map.bean.Location) {

    }

    /**
     * Centres on the given location at a fixed zoom of 16 using the animated move.
     */
    override fun showCurrentLocate(location: com.norrerix.uqbike.map.bean.Location) {
        moveToWithZoom(LatLng(location.latitude,location.longitude),16f)
    }

    /**
     * A fix at exactly 0.0 latitude and 0.0 longitude is dropped and lastLocation keeps its
     * previous value; a null location also leaves it unchanged.
     */
    override fun onMyLocationChange(location: Location?) {
        location?.let {
            if (it.latitude == 0.0 && it.longitude == 0.0) {
                return
            }
            lastLocation = location
        }

    }

    override val currentLocate: com.norrerix.uqbike.map.bean.Location?
        // Null until the first non-zero fix arrives; only accuracy, bearing and
        // coordinates come from the fix.
        get() = lastLocation?.let {
            com.norrerix.uqbike.map.bean.Location(it.accuracy,it.bearing,it.latitude,it.longitude,-1,null,null)
        }

    /**
     * option.provide() must return SDK MarkerOptions, or the cast throws ClassCastException; the
     * same holds for the polyline, polygon and circle options below.
     */
    override fun createMarker(option: MarkerOptionWrapper): MarkerWrapper {
        val marker = aMap.addMarker((option.provide() as MarkerOptions))
        return AMarkerWrapper(marker)
    }

    override fun createPolyline(option: PolylineOptionWrapper): PolylineWrapper {
        val polyline = aMap.addPolyline((option.provide() as PolylineOptions))
        return APolylineWrapper(polyline)
    }

    override fun createPolygon(option: PolygonOptionWrapper): PolygonWrapper {
        val aPolygon = aMap.addPolygon((option.provide() as PolygonOptions))
        return APolygonWrapper(aPolygon)
    }

    override fun createCircle(option: CircleOptionWrapper): CircleWrapper {
        val circle = aMap.addCircle((option.provide() as CircleOptions))
        return ACircleWrapper(circle)
    }

    /**
     * routeLine.provide() must be an AMapNaviPath. The overlay is built on this map with the
     * MapView's context and returned wrapped.
     */
    override fun createRouteOverlay(routeLine: IRouteLine): RouteOverlayWrapper {
        val routeOverLay = RouteOverLay(aMap, routeLine.provide() as AMapNaviPath, mapView.context)
        return ARouteOverlayWrapper(routeOverLay)
    }

    /**
     * Every point is added to one bounds box and the camera animates to fit it inside 85% of the
     * view size with padding 30. For a 1000×2000 view the box gets 850×1700.
     */
    override fun fitMapView(points: List<LatLng>) {
        val builder = LatLngBounds.Builder()
        for (latLng in points) {
            builder.include(com.amap.api.maps.model.LatLng(latLng.lat, latLng.lng))
        }
        val bounds = builder.build()
        aMap.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                bounds,
                (mapView.width.toDouble() * 0.85).toInt(),
                (mapView.height.toDouble() * 0.85).toInt(),
                30
            )
        )
    }

    /**
     * A listener added twice is stored twice and called twice; remove drops only its first copy.
     */
    override fun addOnMapClickListener(listener: OnMapClickListener) {
        mapClickListeners.add(listener)
    }

    override fun removeOnMapClickListener(listener: OnMapClickListener) {
        mapClickListeners.remove(listener)
    }

    /**
     * The SDK listener is set or cleared to match the argument, so onPOIClick runs only while a
     * listener is present.
     */
    override fun setOnPoiClickListener(listener: OnPoiClickListener?) {
        aMap.setOnPOIClickListener(if (listener == null) null else this)
        poiClickListener = listener
    }

    /**
     * Only one callback is kept; a new one replaces the old, and null stops the load notice.
     */
    override fun setOnMapLoadedCallback(callback: OnMapLoadedCallback?) {
        mapLoadedCallback = callback
    }

    override fun addOnMapStatusChangeListener(listener: OnMapStatusChangeListener) {
        mapStatusChangeListeners.add(listener)
    }

    override fun removeOnMapStatusChangeListener(listener: OnMapStatusChangeListener) {
        mapStatusChangeListeners.remove(listener)
    }

    override fun addOnMarkerClickListener(listener: OnMarkerClickListener) {
        markerClickListeners.add(listener)
    }

    override fun removeOnMarkerClickListener(listener: OnMarkerClickListener) {
        markerClickListeners.remove(listener)
    }

    override fun addOnMarkerDragListener(listener: OnMarkerDragListener) {
        markerDragListeners.add(listener)
    }

    override fun removeOnMarkerDragListener(listener: OnMarkerDragListener) {
        markerDragListeners.remove(listener)
    }

    /**
     * Turning this off also stops onMyLocationChange updates, so currentLocate keeps the last fix
     * it got.
     */
    override fun setMyLocationEnabled(enable: Boolean) {
        aMap.isMyLocationEnabled = enable
    }
}
