/*
 * Shows bike markers on a map and handles their clicks and selection. Creating and reusing markers
 * is left to a MarkerMapDelegate of BikeState. It calls updateMarker to place each marker at the
 * state's latC/lonC, store the state as extraInfo and give it the normal icon. Map clicks reach
 * onMarkerClickListener together with the marker's BikeState. Selecting through markerSelector
 * gives a marker an icon scaled by 1.2, and unselecting restores the normal icon. Clicks arrive
 * only after setMap has registered this object on a map.
 */
package com.norrerix.uqbike.delegate

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.norrerix.maintanenceplus.utils.Selector
import com.norrerix.maintenance.factory.AAppMapFactory
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.base.IBitmapDescriptor
import com.norrerix.tbituser.map.base.MarkerWrapper
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.tbituser.map.listener.OnMarkerClickListener
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.delegate.interfaces.IMachineMapDelegate

class BikeMapDelegate: IMachineMapDelegate, OnMarkerClickListener {
    private var map: IBaseMap? = null //缓存本地map
    /**
     * Receives each click on a marker whose extraInfo is a BikeState, and its return value becomes
     * the result of onMarkerClick; the default returns false.
     */
    var onMarkerClickListener: (marker: MarkerWrapper, status: BikeState) -> Boolean = {_, _ -> false}

    private val delegate = MarkerMapDelegate<BikeState>()

    private val mapFactory: AAppMapFactory get() = FlavorConfig.mapFactory
    /**
     * Decoded on first use, so ContextUtil must be ready by then; first is the map icon and second
     * is the raw bitmap that getIconRes scales.
     */
    private val bikeRes: Pair<IBitmapDescriptor, Bitmap> by lazy { createRes(R.drawable.ic_normal_vehicle) }
    private fun createRes(resId: Int): Pair<IBitmapDescriptor, Bitmap> {
        val bitmap = BitmapFactory.decodeResource(ContextUtil.getContext().resources, resId)
        return mapFactory.createBitmapDescriptor(bitmap) to bitmap
    }

    private val markerSelector = Selector(::onMarkerSelected, ::onMarkerUnselected)

    init {
        delegate.updateMarkerListener = ::updateMarker
    }

    override fun setMap(map: IBaseMap?) {
        // The inner delegate is told on every call, but the click listener moves from the old map
        // to the new one only when the map changes, so passing the same map twice does not
        // register it twice.
        delegate.setMap(map)
        if (this.map == map) return
        this.map?.removeOnMarkerClickListener(this)
        map?.addOnMarkerClickListener(this)
        this.map = map
    }

    override fun fitMapView() {
        delegate.fitMapView()
    }

    override fun onMarkerClick(marker: MarkerWrapper): Boolean {
        return (marker.extraInfo as? BikeState)?.let {
            onMarkerClickListener(marker, it)
        } ?: false
    }

    override fun select(status: BikeState) {
        // Matches by equality of BikeState, and if no marker holds an equal state the selection is
        // left unchanged.
        delegate.markers.firstOrNull { it.extraInfo == status }?.let {
            select(it)
        }
    }

    override fun select(marker: MarkerWrapper?) {
        markerSelector.selected = marker
    }

    private fun onMarkerSelected(marker: MarkerWrapper?){
        (marker?.extraInfo as? BikeState)?.let {
            marker.setIcon(getIconRes(it, 1.2f))
        }
    }

    private fun onMarkerUnselected(marker: MarkerWrapper?){
        (marker?.extraInfo as? BikeState)?.let {
            marker.setIcon(bikeRes.first)
        }
    }

    fun center(status: BikeState) {
        delegate.markers.firstOrNull { it.extraInfo == status }?.let { marker ->
            delegate.markers.forEach {
                it.isVisible = it == marker
            }
            map?.moveToWithZoom(marker.position, 16f)
        }
    }

    override fun setBikeStates(bikeStates: List<BikeState>) {
        delegate.setData(bikeStates)
        select(null)
    }

    private fun updateMarker(marker: MarkerWrapper, status: BikeState){
        marker.position = LatLng(status.latC, status.lonC)
        marker.extraInfo = status
        marker.setIcon(bikeRes.first)
        marker.isVisible = true
    }

    private fun getIconRes(status: BikeState): Pair<IBitmapDescriptor, Bitmap> {
        return bikeRes
    }

    private fun getIconRes(status: BikeState, scale: Float): IBitmapDescriptor {
        val origin = bikeRes.second
        // A 40 by 40 bitmap at scale 1.2 becomes 48 by 48, and because toInt truncates, a width of
        // 41 becomes 49.
        val scaleBitmap = Bitmap.createScaledBitmap(origin, (origin.width*scale).toInt(), (origin.height*scale).toInt(), false)
        return mapFactory.createBitmapDescriptor(scaleBitmap)
    }
}
