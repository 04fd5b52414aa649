/*
 * Hosts the map and keeps a search centre that other code observes. onViewCreated builds the map
 * from FlavorConfig.mapFactory, registers this fragment for load, status and click callbacks,
 * gives the same map to the five delegates and creates a hidden search marker. In auto mode the
 * search centre follows the map target after each camera move and is shown by an overlay image; in
 * fixed mode it stays put and the marker draws it. Location events centre the map on the user
 * once, then only refresh the location indicator.
 */
package com.norrerix.uqbike.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.lsxiao.apollo.core.annotations.Receive
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.base.MarkerWrapper
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.tbituser.map.bean.MapStatus
import com.norrerix.tbituser.map.listener.OnMapClickListener
import com.norrerix.tbituser.map.listener.OnMapLoadedCallback
import com.norrerix.tbituser.map.listener.OnMapStatusChangeListener
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseFragment
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.delegate.BikeMapDelegate
import com.norrerix.uqbike.delegate.GeoMapDelegate
import com.norrerix.uqbike.delegate.ParkPointWithRangeMapDelegate
import com.norrerix.uqbike.delegate.ProhibitAreaWithRangeMapDelegate
import com.norrerix.uqbike.delegate.RouteLineMapDelegate
import com.norrerix.uqbike.map.bean.Location
import com.norrerix.uqbike.mvp.model.LocationModel

/**
 * 地图
 */
class MainMapFragment : BaseFragment(), OnMapLoadedCallback, OnMapStatusChangeListener, OnMapClickListener {
    /**
     * 地图对象
     */
    var map: IBaseMap? = null

    /**
     * 搜索图标
     */
    private var searchCenterMarker: MarkerWrapper? = null

    /**
     * Each delegate gets the map in onViewCreated, so use them only after the view exists.
     */
    val geoMapDelegate = GeoMapDelegate()
    val bikeMapDelegate = BikeMapDelegate()
    val parkPointMapDelegate = ParkPointWithRangeMapDelegate()
    val prohibitAreaMapDelegate = ProhibitAreaWithRangeMapDelegate()
    val routeLineMapDelegate = RouteLineMapDelegate()

    /**
     * Called only when the search centre really changes, not for a repeat of the same point.
     */
    var onSearchCenterChangeListener: ((LatLng) -> Unit) = {}
    var onMapClickListener: ((LatLng) -> Unit) = {}

    var searchCenter: LatLng = LatLng()
        private set

    /**
     * 首次定位成功后移动到当前位置
     */
    private var showCurrentLocationOnLocationUpdate = true

    /**
     * While false, setSearchCenter ignores every update, so the centre stays frozen.
     */
    private var autoSearchCenter = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //创建地图
        val factory = FlavorConfig.mapFactory
        val map = factory.createMap(requireView().findViewById<FrameLayout>(R.id.fl_map), savedInstanceState)
        this.map = map
        map.setOnMapLoadedCallback(this)
        map.addOnMapStatusChangeListener(this)
        map.addOnMapClickListener(this)

        //初始化MapDelegate
        geoMapDelegate.setMap(map)
        bikeMapDelegate.setMap(map)
        parkPointMapDelegate.setMap(map)
        prohibitAreaMapDelegate.setMap(map)
        routeLineMapDelegate.setMap(map)

        //搜索图标
        searchCenterMarker = createSearchCenterMarker(map)
    }

    private fun createSearchCenterMarker(map: IBaseMap): MarkerWrapper {
        val factory = FlavorConfig.mapFactory
        // Starts hidden at the default LatLng; anchor (0.5, 1) puts the icon's bottom centre on
        // the point.
        val option = factory.createMarkerOption().position(LatLng())
            .anchor(0.5f, 1f)
            .icon(FlavorConfig.mapFactory.createResDescriptor(R.drawable.ic_search_center))
            .visible(false)

        return map.createMarker(option)
    }

    /**
     * 使用中心点自动搜索
     */
    fun autoSearchCenter() {
        // Repeat calls do nothing; requireView below throws if there is no view.
        if (autoSearchCenter) return
        autoSearchCenter = true

        requireView().findViewById<ImageView>(R.id.image_search_center).visibility = View.VISIBLE
        searchCenterMarker?.isVisible = false

        // The flag is set first because setSearchCenter drops updates while it is false; this
        // re-syncs to the map's current target, or the default LatLng without a map.
        setSearchCenter(map?.getTargetLocation() ?: LatLng())
    }

    /**
     * 使用固定搜索点搜索
     */
    fun fixedSearchCenter() {
        if (!autoSearchCenter) return
        autoSearchCenter = false

        requireView().findViewById<ImageView>(R.id.image_search_center).visibility = View.INVISIBLE
        // The marker takes over from the overlay at the last auto centre.
        searchCenterMarker?.position = searchCenter
        searchCenterMarker?.isVisible = true

    }

    override fun onMapLoaded() {
        showCurrentLocate()
    }

    override fun onMapClick(latLng: LatLng) {
        onMapClickListener(latLng)
    }

    @Receive("LOCATION_UPDATE")
    fun onLocationUpdate() {
        // The first location event centres on the user; later ones only refresh the position.
        if (showCurrentLocationOnLocationUpdate) {
            showCurrentLocationOnLocationUpdate = false
            showCurrentLocate()
        } else {
            updateCurrentLocation()
        }
    }


    fun showCurrentLocate() {
        getLocation()?.let { map?.showCurrentLocate(it) }
    }

    private fun updateCurrentLocation() {
        getLocation()?.let { map?.updateCurrentLocate(it) }

    }

    private fun getLocation(): Location? {
        // With neither location available, callers do nothing.
        return map?.currentLocate ?: LocationModel.lastLocation
    }

    override fun onMapStatusChange(status: MapStatus) {

    }

    override fun onMapStatusChangeStart(status: MapStatus, reason: Int) {
        // Any camera move, whatever its reason, cancels the one-time jump, so a later first fix
        // does not pull the map away.
        showCurrentLocationOnLocationUpdate = false
    }

    override fun onMapStatusChangeFinish(status: MapStatus) {
        // Taken only when a move finishes, so one drag gives at most one listener call.
        setSearchCenter(status.target)
    }

    private fun setSearchCenter(center: LatLng) {
        if (!autoSearchCenter || searchCenter == center) return
        searchCenter = center
        onSearchCenterChangeListener(searchCenter)
    }
}
