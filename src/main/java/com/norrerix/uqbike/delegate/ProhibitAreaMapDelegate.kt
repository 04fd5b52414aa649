/*
 * Shows prohibit-area markers on a map and highlights the selected one by enlarging its icon. It
 * hands marker creation and placement to a generic MarkerMapDelegate, which calls back into
 * updateMarker for each area. updateMarker stores the ProhibitArea as the marker's extra info, and
 * both the click handler and the selection callbacks read it back from there. The class also
 * registers itself as the map's marker click listener. Selection goes through a Selector that is
 * built with onMarkerSelected and onMarkerUnselected as its callbacks, which swap between an
 * enlarged icon and the normal one.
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
import com.norrerix.uqbike.bean.ProhibitArea
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.delegate.interfaces.IProhibitAreaMapDelegate

class ProhibitAreaMapDelegate : IProhibitAreaMapDelegate, OnMarkerClickListener {

    private var map: IBaseMap? = null

    private val mapFactory: AAppMapFactory get() = FlavorConfig.mapFactory

    private val delegate = MarkerMapDelegate<ProhibitArea>()

    /**
     * Decoded on first access and then reused, so every marker shares one bitmap and one
     * descriptor.
     */
    private val prohibitAreaRes by lazy {
        @Suppress("SpellCheckingInspection")
        createRes(R.drawable.icon_prohibit_area)
    }

    private val markerSelector =
        Selector<MarkerWrapper>(::onMarkerSelected, ::onMarkerUnselected)

    /**
     * Keeps the raw bitmap next to its descriptor so that an enlarged copy can be made from it
     * later.
     */
    private fun createRes(resId: Int): Pair<IBitmapDescriptor, Bitmap> {
        val bitmap = BitmapFactory.decodeResource(ContextUtil.getContext().resources, resId)
        return mapFactory.createBitmapDescriptor(bitmap) to bitmap
    }

    init {
        delegate.updateMarkerListener = ::updateMarker
    }

    override fun setMap(map: IBaseMap?) {
        delegate.setMap(map)

        // The inner delegate always receives the map, but the click listener moves only when the
        // map changes; passing null detaches it from the old map.
        if (this.map == map) {
            return
        }
        this.map?.removeOnMarkerClickListener(this)
        map?.addOnMarkerClickListener(this)
        this.map = map
    }

    override fun fitMapView() {
        delegate.fitMapView()
    }

    var onMarkerClickListener: ((MarkerWrapper, ProhibitArea) -> Boolean)? = null

    /**
     * Returns false when no listener is set or when the marker's extra info is not a ProhibitArea,
     * so only markers set up by updateMarker reach the listener.
     */
    override fun onMarkerClick(marker: MarkerWrapper): Boolean {
        onMarkerClickListener?.let { listener ->
            (marker.getExtraInfo() as? ProhibitArea)?.let {
                return listener.invoke(marker, it)
            }
        }
        return false
    }

    override fun select(marker: MarkerWrapper?) {
        markerSelector.selected = marker
    }

    private fun onMarkerSelected(marker: MarkerWrapper?) {
        val prohibitArea = marker?.getExtraInfo() as? ProhibitArea
        if (marker != null && prohibitArea != null) {
            marker.setIcon(getIconRes(prohibitArea, 1.2f))
        }
    }

    private fun onMarkerUnselected(marker: MarkerWrapper?) {
        val prohibitArea = marker?.getExtraInfo() as? ProhibitArea
        if (marker != null && prohibitArea != null) {
            marker.setIcon(getIconRes(prohibitArea).first)
        }
    }

    override fun setProhibitAreas(prohibitAreas: List<ProhibitArea>) {
        delegate.setData(prohibitAreas)
    }

    /**
     * Storing the area as extra info is what lets the click and selection code find the area again
     * from a marker.
     */
    private fun updateMarker(marker: MarkerWrapper, prohibitArea: ProhibitArea) {
        marker.setPosition(LatLng(prohibitArea.latC, prohibitArea.lonC))
        marker.setIcon(getIconRes(prohibitArea).first)
        marker.setExtraInfo(prohibitArea)
    }

    /**
     * Returns the same lazily created pair whatever area is passed.
     */
    private fun getIconRes(prohibitArea: ProhibitArea): Pair<IBitmapDescriptor, Bitmap> {
        return prohibitAreaRes
    }

    /**
     * Builds a new scaled bitmap and descriptor on each call, with no filtering. For example, a
     * 40×50 icon at scale 1.2 becomes 48×60, and toInt truncates any fractional pixels.
     */
    private fun getIconRes(prohibitArea: ProhibitArea, scale: Float): IBitmapDescriptor {
        val origin = getIconRes(prohibitArea)
        val bitmap = Bitmap.createScaledBitmap(
            origin.second,
            (origin.second.width * scale).toInt(),
            (origin.second.height * scale).toInt(),
            false
        )
        return mapFactory.createBitmapDescriptor(bitmap)
    }
}
