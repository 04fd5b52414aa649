/*
 * Shows one bike's details before unlocking: its number, remaining mileage and a battery icon,
 * plus a map with the bike and, once loaded, area and fee data. onCreate builds the map through
 * FlavorConfig.mapFactory, hands it to both delegates and registers the presenter as a lifecycle
 * observer. Only after onMapLoaded is the bike placed and ride info requested behind a cancelable
 * loading dialog. The presenter answers through onGetRideInfoSuccess or showErrMsg, and both
 * dismiss that dialog. Unlocking runs UnlockActivity for a result, and an OK or first-user result
 * is passed back to this screen's caller.
 */
package com.norrerix.uqbike.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.annotation.DrawableRes

import com.norrerix.maintenance.utils.bindExtra
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.listener.OnMapLoadedCallback
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.bean.Geo
import com.norrerix.uqbike.bean.RideFee
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.delegate.BikeMapDelegate
import com.norrerix.uqbike.delegate.GeoMapDelegate
import com.norrerix.uqbike.mvp.constract.BikeStatusContract
import com.norrerix.uqbike.mvp.presenter.BikeStatusPresenter
import com.norrerix.uqbike.utils.MoneyUtil
import com.peltania.plugin.ClickAntiShakeHelper

import kotlinx.android.synthetic.main.activity_bike_status.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class BikeStatusActivity : BaseActivity(), BikeStatusContract.View, OnMapLoadedCallback {

    private var map: IBaseMap? = null

    /**
     * The presenter gets this activity as its view, so its callbacks land in the overrides below.
     */
    private val presenter = BikeStatusPresenter(this)
    // 车辆信息
    private val bikeState: BikeState by bindExtra(EXTRA_BIKE_STATE)

    /**
     * geoMapDelegate draws the Geo from the ride-info call and bikeMapDelegate draws the bike;
     * onCreate gives both the same map.
     */
    private val geoMapDelegate = GeoMapDelegate()
    private val bikeMapDelegate = BikeMapDelegate()

    companion object {

        private const val REQUEST_UNLOCK = 1

        private const val EXTRA_BIKE_STATE = "EXTRA_BIKE_STATE"

        // bikeState is bound from this extra, so callers should build the launch intent here.
        fun createIntent(context: Context, bikeState: BikeState): Intent {
            return context.intentFor<BikeStatusActivity>(EXTRA_BIKE_STATE to bikeState)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bike_status)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.borrow_bike)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        // Each listener keeps its own ClickAntiShakeHelper, and a click is dropped whenever check
        // returns false, so rapid repeat taps don't fire twice.
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                onBackPressed()
            }
        })

        lifecycle.addObserver(presenter)

        // 使用地图工厂创建地图
        val mapView = FlavorConfig.mapFactory.createMap(fl_map, savedInstanceState)
        map = mapView
        // Ride info is fetched only from onMapLoaded, so geo and bike markers are drawn on a map
        // that is ready.
        mapView.setOnMapLoadedCallback(this)

        geoMapDelegate.setMap(mapView)
        bikeMapDelegate.setMap(mapView)

        text_machine_no.text = getString(R.string.no_with_title, bikeState.userCode)

        // 剩余里程
        text_remaining_mileage.text =
            getString(R.string.remaining_mileage_info, bikeState.mileageRemain)

        image_battery.setImageResource(getBatteryRes())

        // 换一辆
        text_another.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                // Choosing another bike just closes this screen without setting a result.
                finish()
            }
        })

        // 开锁
        text_unlock.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                // Whatever UnlockActivity returns is handled in onActivityResult.
                startActivityForResult(
                    UnlockActivity.createIntent(this@BikeStatusActivity, bikeState),
                    REQUEST_UNLOCK
                )
            }
        })

        //计费规则
        ll_billing_rules.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                // The page URL is the billing-rules string with the bike's userCode appended.
                startActivity<WebActivity>(
                    WebActivity.TITLE to getString(R.string.billing_rules),
                    WebActivity.URL to (getString(R.string.url_billing_rules) + bikeState.userCode)
                )
            }
        })
    }

    /**
     * 根据剩余电量获取电池图标
     *
     * @return 电池Res
     */
    @DrawableRes
    private fun getBatteryRes(): Int {
        val powerRemain = bikeState.powerRemain
        // Bands are inclusive: 0 or any negative gives battery0, 20 gives battery1, 21 gives
        // battery2, 80 gives battery4, and 81 or more gives battery5.
        return when {
            powerRemain in Int.MIN_VALUE..0 -> R.drawable.icon_battery0
            powerRemain in 1..20 -> R.drawable.icon_battery1
            powerRemain in 21..40 -> R.drawable.icon_battery2
            powerRemain in 41..60 -> R.drawable.icon_battery3
            powerRemain in 61..80 -> R.drawable.icon_battery4
            else -> R.drawable.icon_battery5
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked; OK or RESULT_FIRST_USER is forwarded and the screen closes,
        // while RESULT_CANCELED keeps it open.
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER) {
            setResult(resultCode)
            finish()
        }
    }

    override fun onMapLoaded() {
        // The bike is wrapped in a one-item list, and fitMapView then frames it.
        bikeMapDelegate.setBikeStates(listOf(bikeState))
        bikeMapDelegate.fitMapView()

        getRideInfo()
    }

    private fun getRideInfo() {
        // The request's cancelable is tied to the dialog, so dismissing the dialog cancels the
        // call.
        val cancelable = presenter.getRideInfo(bikeState.userCode)
        loadingDialogHelper.show {
            cancelable.cancel()
        }
    }

    override fun onGetRideInfoSuccess(geo: Geo?, rideFee: RideFee?) {
        loadingDialogHelper.dismiss()
        // With a null geo, the map keeps the view fitted to the bike.
        if (geo != null) {
            geoMapDelegate.setGeo(listOf(geo))
            geoMapDelegate.fitMapView()
        }
        // 计费规则
        if (rideFee != null) {
            ll_billing_rules.visibility = View.VISIBLE
            text_out_of_station_hint.text = getString(
                R.string.out_of_station_hint,
                MoneyUtil.standard2Show(rideFee.parkPointMoney),
                MoneyUtil.standard2Show(rideFee.areaMoney)
            )
            // Money values pass through MoneyUtil.standard2Show, while baseTime and overTime are
            // formatted as they come.
            text_billing_rules.text = getString(
                R.string.billing_rules_info,
                rideFee.baseTime,
                MoneyUtil.standard2Show(rideFee.baseTimeFee),
                MoneyUtil.standard2Show(rideFee.overTimeFee),
                rideFee.overTime
            )
        }
    }

    override fun showErrMsg(message: String) {
        // Errors close the loading dialog too, so it never stays up after a failed request.
        loadingDialogHelper.dismiss()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
