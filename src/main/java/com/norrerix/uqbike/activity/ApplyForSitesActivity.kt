/*
 * Lets a user propose a new parking site by moving a map and submitting a reason. When the map
 * stops moving, the target point drives a reverse geocode for the address label and presenter
 * queries for nearby geo areas and park points, which the two delegates draw on the shared map.
 * Submitting sends the current map target and the trimmed reason through the presenter while a
 * loading dialog is shown. Success closes the screen, while failure or error only dismisses the
 * dialog and shows a toast.
 */
package com.norrerix.uqbike.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.norrerix.maintenance.map.listener.GeoSearchListener
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.bean.MapStatus
import com.norrerix.tbituser.map.listener.OnMapLoadedCallback
import com.norrerix.tbituser.map.listener.OnMapStatusChangeListener
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.Geo
import com.norrerix.uqbike.bean.ParkPoint
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.delegate.GeoMapDelegate
import com.norrerix.uqbike.delegate.ParkPointWithRangeMapDelegate
import com.norrerix.uqbike.map.bean.Location
import com.norrerix.uqbike.mvp.constract.ApplyForSitesContract
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.presenter.ApplyForSitesPresenter
import com.peltania.plugin.ClickAntiShakeHelper

import kotlinx.android.synthetic.main.activity_apply_for_sites.*

class ApplyForSitesActivity : BaseActivity(),
    ApplyForSitesContract.View,
    GeoSearchListener,
    OnMapStatusChangeListener,
    OnMapLoadedCallback {

    // Stays null until onCreate creates the map; the lookups below use safe calls, so they do
    // nothing without a map.
    private var map: IBaseMap? = null
    private val presenter = ApplyForSitesPresenter(this)
    private val geoMapDelegate = GeoMapDelegate()
    private val parkPointMapDelegate = ParkPointWithRangeMapDelegate()
    // Created on first use by the flavor's map factory, with this activity receiving the
    // reverse-geocode results.
    private val geoSearch by lazy { FlavorConfig.mapFactory.createGeoSearch(this, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_for_sites)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.site_apply_title)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(view: View) {
                if (!clickHelper.check(view)) {
                    return
                }
                onBackPressed()
            }
        })
        // Registers the presenter for this activity's lifecycle events.
        lifecycle.addObserver(presenter)

        // The map is built inside fl_map and this activity registers for load and status callbacks
        // before both delegates are given the same instance.
        val map = FlavorConfig.mapFactory.createMap(fl_map, savedInstanceState).apply {
            setOnMapLoadedCallback(this@ApplyForSitesActivity)
            addOnMapStatusChangeListener(this@ApplyForSitesActivity)
        }
        this.map = map
        geoMapDelegate.setMap(map)
        parkPointMapDelegate.setMap(map)

        btn_submit.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(view: View) {
                if (!clickHelper.check(view)) {
                    return
                }
                onApplySitesClick()
            }
        })
    }

    override fun onDestroy() {
        geoSearch.destroy()
        super.onDestroy()
    }

    // Runs once the map reports loaded, so the location marker is drawn on a ready map.
    override fun onMapLoaded() {
        showCurrentLocate()
    }

    private fun showCurrentLocate() {
        val location = getLocation()
        location ?: return
        map?.showCurrentLocate(location)
    }

    // Prefers the map's own current location and falls back to the last one held by LocationModel;
    // if both are null, nothing is shown.
    private fun getLocation(): Location? =
        map?.currentLocate ?: LocationModel.lastLocation

    override fun onMapStatusChangeStart(status: MapStatus, reason: Int) {

    }

    override fun onMapStatusChange(status: MapStatus) {

    }

    // Only the final status of a move triggers lookups, so a drag issues one round of requests;
    // the geo query gets radius value 5000 and the park point query 500.
    override fun onMapStatusChangeFinish(status: MapStatus) {
        geoSearch.reverseGeoCode(status.target)
        presenter.getNearGeo(status.target.lat, status.target.lng, 5000)
        presenter.getNearParkPoints(status.target.lat, status.target.lng, 500)
    }

    override fun onGetReverseGeoCodeResult(success: Boolean, address: String?) {
        // A failed lookup shows the unknown-address string instead of the returned address.
        text_address.text = if (success) address else getString(R.string.unknown_address)
    }

    override fun onGetNearGeoSuccess(geoList: List<Geo>) {
        geoMapDelegate.setGeo(geoList)
    }

    override fun onGetNearParkPointsSuccess(parkPoints: List<ParkPoint>) {
        parkPointMapDelegate.setParkPoints(parkPoints)
    }

    private fun onApplySitesClick() {
        // Trimming with it <= ' ' removes spaces and ASCII control characters, so a reason of only
        // whitespace counts as empty.
        val reason = edit_apply_reason.text.toString().trim { it <= ' ' }
        val latLng = map?.getTargetLocation()

        // The reason is checked before the location, so when both are missing only the reason
        // toast appears.
        if (TextUtils.isEmpty(reason)) {
            Toast.makeText(this, R.string.site_apply_reason_not_null, Toast.LENGTH_SHORT).show()
            return
        }

        if (latLng == null) {
            Toast.makeText(this, R.string.site_apply_positioning, Toast.LENGTH_SHORT).show()
            return
        }

        // The presenter returns a task, and the lambda handed to the loading dialog cancels it.
        val task = presenter.applyForSites(latLng.lat, latLng.lng, reason)
        loadingDialogHelper.show {
            task.cancel()
        }
    }

    override fun onApplySitesSuccess() {
        loadingDialogHelper.dismiss()
        Toast.makeText(this, R.string.site_apply_application_received, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onApplySitesFailed(message: String) {
        loadingDialogHelper.dismiss()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    // Generic presenter errors also dismiss the loading dialog, so a failed submit does not leave
    // it open.
    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
