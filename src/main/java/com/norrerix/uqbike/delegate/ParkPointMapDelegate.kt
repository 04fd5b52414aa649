/*
 * Shows park points as map markers whose icon reflects canBorrowNum. It hands marker pooling to
 * MarkerMapDelegate and supplies updateMarker to fill each marker. It also registers itself as the
 * click listener on the current map, and passes clicks on markers carrying a ParkPoint to
 * onMarkerClickListener. Selection goes through a Selector: a selected marker gets a 1.2× enlarged
 * icon, and an unselected one gets its normal icon back. Icons are decoded lazily, once per count,
 * and cached with their bitmaps so they can be scaled.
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
import com.norrerix.uqbike.bean.ParkPoint
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.delegate.interfaces.IParkPointMapDelegate

/**
 * 停车点代理
 */
class ParkPointMapDelegate : IParkPointMapDelegate, OnMarkerClickListener {
    private var map: IBaseMap? = null
    /**
     * Its Boolean becomes onMarkerClick's result; with no listener set, clicks return false.
     */
    var onMarkerClickListener: ((MarkerWrapper, ParkPoint) -> Boolean)? = null

    private val delegate = MarkerMapDelegate<ParkPoint>().apply {
        // Every reused or new marker is rewritten by updateMarker on each setParkPoints.
        updateMarkerListener = this@ParkPointMapDelegate::updateMarker
    }

    /**
     * The source bitmap is kept with its descriptor so the selected icon can be scaled from it.
     */
    private fun createRes(id: Int): Pair<IBitmapDescriptor, Bitmap> {
        val bitmap = BitmapFactory.decodeResource(ContextUtil.getContext().resources, id)
        return mapFactory.createBitmapDescriptor(bitmap) to bitmap
    }

    private val machineCount0 by lazy {
        createRes(R.drawable.ic_station_with0)
    }
    private val machineCount1 by lazy {
        createRes(R.drawable.ic_station_with1)
    }
    private val machineCount2 by lazy {
        createRes(R.drawable.ic_station_with2)
    }
    private val machineCount3 by lazy {
        createRes(R.drawable.ic_station_with3)
    }
    private val machineCount4 by lazy {
        createRes(R.drawable.ic_station_with4)
    }
    private val machineCount5 by lazy {
        createRes(R.drawable.ic_station_with5)
    }
    private val machineCount5More by lazy {
        createRes(R.drawable.ic_station_with5more)
    }
    private val mapFactory: AAppMapFactory
        get() = FlavorConfig.mapFactory

    /**
     * select assigns selected, and the Selector is given onMarkerSelected and onMarkerUnselected
     * as its callbacks.
     */
    private val markerSelector = Selector<MarkerWrapper>(::onMarkerSelected, ::onMarkerUnselected)

    override fun setMap(map: IBaseMap?) {
        // The delegate is updated before the equality check, and it does its own comparison. The
        // click listener is moved only when the map really changes, so an old map stops calling
        // back here.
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
        // Markers without ParkPoint extra info, or a null listener result, give false.
        return (marker.extraInfo as? ParkPoint)?.let {
            onMarkerClickListener?.invoke(marker, it)
        } ?: false
    }

    override fun select(marker: MarkerWrapper?) {
        markerSelector.selected = marker
    }

    private fun onMarkerSelected(marker: MarkerWrapper?) {
        (marker?.extraInfo as? ParkPoint)?.let {
            // A new scaled descriptor is built on every selection; it is not cached.
            marker.setIcon(getIconRes(it, 1.2f))
        }
    }

    private fun onMarkerUnselected(marker: MarkerWrapper?) {
        (marker?.extraInfo as? ParkPoint)?.let {
            marker.setIcon(getIconRes(it).first)
        }
    }


    override fun setParkPoints(parkPoints: List<ParkPoint>) {
        delegate.setData(parkPoints)
    }

    private fun updateMarker(marker: MarkerWrapper, parkPoint: ParkPoint) {
        marker.setPosition(LatLng(parkPoint.latC, parkPoint.lonC))
        marker.setIcon(getIconRes(parkPoint).first)
        // Storing the ParkPoint lets clicks and selection recover it from the marker.
        marker.setExtraInfo(parkPoint)
    }


    private fun getIconRes(parkPoint: ParkPoint): Pair<IBitmapDescriptor, Bitmap> {
        // For example, 3 maps to machineCount3, while 7 or any negative count falls to
        // machineCount5More.
        return when (parkPoint.canBorrowNum) {
            0 -> {
                machineCount0
            }

            1 -> {
                machineCount1
            }

            2 -> {
                machineCount2
            }

            3 -> {
                machineCount3
            }

            4 -> {
                machineCount4
            }

            5 -> {
                machineCount5
            }

            else -> {
                machineCount5More
            }
        }
    }

    private fun getIconRes(parkPoint: ParkPoint, scale: Float): IBitmapDescriptor {
        val srcBitmap = getIconRes(parkPoint).second
        // For example, a 40×50 bitmap at scale 1.2 becomes 48×60, with toInt truncating fractions
        // and filtering off.
        val scaleBitmap = Bitmap.createScaledBitmap(
            srcBitmap,
            (srcBitmap.width * scale).toInt(),
            (srcBitmap.height * scale).toInt(),
            false
        )
        return mapFactory.createBitmapDescriptor(scaleBitmap)
    }
}
