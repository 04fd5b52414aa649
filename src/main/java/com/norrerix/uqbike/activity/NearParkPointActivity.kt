/*
 * Shows a map centred on a location passed in the intent, marks that spot, and shows the park
 * points found around it. initMap builds the map and hands it to ParkPointWithRangeMapDelegate.
 * Only when the map reports that it has loaded does onMapLoaded move the camera, add the marker
 * and ask NearParkPointPresenter for park points within RADIUS. The presenter answers with
 * onGetParkPointSuccess, onOutArea or showErrMsg, which update the delegate or the info panels.
 */
package com.norrerix.uqbike.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.tbituser.map.listener.OnMapLoadedCallback
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.ParkPoint
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.delegate.ParkPointWithRangeMapDelegate
import com.norrerix.uqbike.mvp.constract.NearParkPointContract
import com.norrerix.uqbike.mvp.presenter.NearParkPointPresenter
import com.peltania.plugin.ClickAntiShakeHelper
import kotlinx.android.synthetic.main.activity_near_park_point.*
import org.jetbrains.anko.internals.AnkoInternals

class NearParkPointActivity : BaseActivity(), NearParkPointContract.View, OnMapLoadedCallback {

    companion object {
        private const val EXTRA_NAME = "EXTRA_NAME"
        private const val EXTRA_LOCATION = "EXTRA_LOCATION"

        /**
         * Radius sent with the coordinates in the park point query made from onMapLoaded.
         */
        private const val RADIUS = 200

        /**
         * Build the start intent here: latLng casts its extra directly, so the intent must carry
         * EXTRA_LOCATION as a LatLng.
         */
        fun createIntent(context: Context, name: String, latLng: LatLng): Intent {
            return AnkoInternals.createIntent(
                context,
                NearParkPointActivity::class.java,
                arrayOf(EXTRA_NAME to name, EXTRA_LOCATION to latLng)
            )
        }
    }

    /**
     * Read from the intent on first access, which happens in onCreate when the name text is set.
     */
    private val name by lazy { intent.getStringExtra(EXTRA_NAME) }

    private val latLng by lazy { intent.getSerializableExtra(EXTRA_LOCATION) as LatLng }

    /**
     * Null until initMap runs; onMapLoaded reads it through a null-safe call.
     */
    private var map: IBaseMap? = null

    private val presenter: NearParkPointPresenter = NearParkPointPresenter(this)
    private var parkPointMapDelegate: ParkPointWithRangeMapDelegate = ParkPointWithRangeMapDelegate()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_near_park_point)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.near_park_point_title)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) return
                finish()
            }
        })
        lifecycle.addObserver(presenter)

        initMap(savedInstanceState)
        text_name.text = name

        btn_to_main.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) return
                startActivity(MainActivity.createIntent(this@NearParkPointActivity))
            }
        })
    }

    private fun initMap(savedInstanceState: Bundle?) {
        // The map is created inside fl_map with the saved state, and this activity is registered
        // for the loaded callback before the map is stored and given to the delegate.
        val map = FlavorConfig.mapFactory.createMap(fl_map, savedInstanceState).apply {
            setOnMapLoadedCallback(this@NearParkPointActivity)
        }
        this.map = map
        parkPointMapDelegate.setMap(map)
    }

    /**
     * Camera, marker and query all wait for this callback rather than running in onCreate, so they
     * act on a loaded map.
     */
    override fun onMapLoaded() {
        map?.also {
            // The camera centres on the passed location at a fixed zoom of 16.
            it.moveToWithZoom(latLng, 16.0F)

            // Anchor 0.5, 1 puts the icon's bottom centre on the location.
            it.createMarker(
                FlavorConfig.mapFactory.createMarkerOption()
                    .icon(
                        FlavorConfig.mapFactory.createResDescriptor(
                            R.drawable.ic_search_center
                        )
                    )
                    .position(latLng)
                    .anchor(0.5F, 1F)
            )

            // The query uses the same location as the marker and runs each time this callback
            // fires.
            presenter.getNearParkPoint(latLng.lat, latLng.lng, RADIUS)
        }
    }

    /**
     * The delegate draws the points on the map it got in initMap, and the list size fills the info
     * text; for example, three points format the string with 3.
     */
    override fun onGetParkPointSuccess(parkPoints: List<ParkPoint>) {
        parkPointMapDelegate.setParkPoints(parkPoints)
        text_station_info.text = getString(R.string.near_station_info, parkPoints.size)
    }

    /**
     * Hides the station info panel and shows the out-of-area panel instead; the delegate gets no
     * points in this case.
     */
    override fun onOutArea() {
        cl_near_station_info.visibility = View.GONE
        ll_destination_out_area.visibility = View.VISIBLE
    }

    override fun showErrMsg(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
