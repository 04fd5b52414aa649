/*
 * Shows one riding record passed in by intent: its fee, machine number, end time, duration in
 * minutes and mileage, and draws the ride's track on a map. onCreate fills the text fields, wires
 * the click handlers and creates the map. The map's loaded callback then asks the presenter for
 * the track between the record's start and end times. Results come back through
 * onGetHistoryTrackSuccess, which either draws a polyline through the delegate or falls back to
 * the current location. The helper dialog and onItemClick share one list of label and action
 * pairs.
 */
package com.norrerix.uqbike.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.norrerix.maintenance.utils.bindExtra
import com.norrerix.maintanenceplus.utils.TimeFormatUtil
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.tbituser.map.listener.OnMapLoadedCallback
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.RidingRecord
import com.norrerix.uqbike.bean.Track
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.delegate.PolylineMapDelegate
import com.norrerix.uqbike.dialog.ShortOrderTintBottomSheep
import com.norrerix.uqbike.dialog.SimpleDialog
import com.norrerix.uqbike.map.bean.Location
import com.norrerix.uqbike.mvp.constract.RecordDetailContract
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.presenter.RecordDetailPresenter
import com.norrerix.uqbike.utils.MoneyUtil
import com.peltania.plugin.ClickAntiShakeHelper

import kotlin.reflect.KFunction0

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class RecordDetailActivity : BaseActivity(), RecordDetailContract.View, OnMapLoadedCallback,
    SimpleDialog.ItemClickListener {

    private var map: IBaseMap? = null
    /**
     * Built with this activity as its view and registered as a lifecycle observer in onCreate.
     */
    private val presenter = RecordDetailPresenter(this)

    /**
     * Both extras are read under the keys that createIntent writes.
     */
    private val record: RidingRecord by bindExtra(EXTRA_RECORD)
    private val checkShortOrder: Boolean by bindExtra(EXTRA_CHECK_SHORT_ORDER)

    private val polylineMapDelegate = PolylineMapDelegate()

    /**
     * List order fixes the dialog item positions, and onItemClick indexes this same list, so each
     * label stays paired with its action. It is lazy so that getString runs only after the
     * activity has a context.
     */
    private val helpers: List<Pair<String, KFunction0<Unit>>> by lazy {
        listOf(
            getString(R.string.billing_rules) to this::onRulesClick,
            getString(R.string.cost_appeal) to this::onCostAppealClick,
            getString(R.string.feedback_fault) to this::onFeedbackFaultClick
        )
    }

    private val helperDialog by lazy {
        SimpleDialog.newInstance(helpers.map { it.first })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_detail)
        findViewById<Toolbar>(R.id.toolbar).let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.record_detail_title)
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationIcon(R.drawable.icon_back)
        // Each listener keeps its own ClickAntiShakeHelper, and a click is dropped whenever check
        // returns false.
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener(object : View.OnClickListener {
                private val clickHelper = ClickAntiShakeHelper()

                override fun onClick(v: View) {
                    if (!clickHelper.check(v)) {
                        return
                    }
                    this@RecordDetailActivity.onBackPressed()
                }
            })
        lifecycle.addObserver(presenter)

        // Runs before the map exists, so the text fields and any short-order sheet do not wait for
        // map loading.
        updateRideRecordUI()

        // The map field, the loaded callback and the delegate's map are all set here, before
        // onMapLoaded can trigger the track request.
        FlavorConfig.mapFactory.createMap(
            findViewById<FrameLayout>(R.id.fl_map),
            savedInstanceState
        ).also { map = it }
            .also { it.setOnMapLoadedCallback(this) }
            .also { polylineMapDelegate.setMap(it) }

        findViewById<View>(R.id.view_travel_consumption_group)
            .setOnClickListener(object : View.OnClickListener {
                private val clickHelper = ClickAntiShakeHelper()

                override fun onClick(v: View) {
                    if (!clickHelper.check(v)) {
                        return
                    }
                    onRemarkClick()
                }
            })

        findViewById<TextView>(R.id.text_helper)
            .setOnClickListener(object : View.OnClickListener {
                private val clickHelper = ClickAntiShakeHelper()

                override fun onClick(v: View) {
                    if (!clickHelper.check(v)) {
                        return
                    }
                    lifecycleDialogHelper.show(helperDialog)
                }
            })
    }

    private fun updateRideRecordUI() {
        val durationMin = parseDuration(record)

        findViewById<TextView>(R.id.text_travel_consumption)
            .text = String.format("%.2f", MoneyUtil.standard2Show(record.fee.toFloat()))
        findViewById<TextView>(R.id.text_user_code)
            .text = "NO.${record.machineNO}"
        findViewById<TextView>(R.id.text_record_time)
            .text = record.endTime
        findViewById<TextView>(R.id.text_riding_time)
            .text = durationMin.toString()
        findViewById<TextView>(R.id.text_riding_distance)
            .text = record.mileage.toString()

        // The sheet appears only when the caller asked for the check. A duration of 0, which is
        // also what a failed parse gives, satisfies the limit too.
        if (checkShortOrder && durationMin <= 2) {
            lifecycleDialogHelper.show(ShortOrderTintBottomSheep.newInstance(record.machineNO))
        }
    }

    /**
     * Rounds the time span up to whole minutes. For example, 90000 ms gives (90000 + 59999) /
     * 60000 = 2, and exactly 60000 ms gives 119999 / 60000 = 1. It returns 0 for a null record, a
     * missing start or end time, or any parse exception.
     */
    private fun parseDuration(record: RidingRecord?): Long {
        var durationMin: Long = 0
        if (record != null) {
            val startTime = record.startTime
            val endTime = record.endTime
            if (startTime != null && endTime != null) {
                try {
                    val s = TimeFormatUtil.parseDateTime(startTime).time
                    val e = TimeFormatUtil.parseDateTime(endTime).time
                    durationMin =
                        (e - s + 59999) / (1000 * 60) // rounded up to whole minutes
                } catch (ignore: Exception) {
                }

            }
        }
        return durationMin
    }

    override fun onItemClick(position: Int) {
        // The dialog is dismissed before the action runs. getOrNull ignores a position outside the
        // list.
        helperDialog.dismissAllowingStateLoss()
        helpers.getOrNull(position)?.second?.invoke()
    }

    @Suppress("unused")
    internal fun onRulesClick() {
        startActivity(Intent(this, WebActivity::class.java).apply {
            putExtra(WebActivity.TITLE, getString(R.string.billing_rules))
            // The machine number is appended directly to the billing-rules URL string resource.
            putExtra(WebActivity.URL, getString(R.string.url_billing_rules) + record.machineNO)
        })
    }

    @Suppress("unused")
    internal fun onFeedbackFaultClick() {
        startActivity(FeedbackFaultActivity.createIntent(this, record.machineNO))
    }


    private fun onRemarkClick() {
        // Commas in the remark become line breaks. A null remark shows a toast instead of the
        // dialog.
        val remark = record.remark
        if (remark != null) {
            AlertDialog.Builder(this)
                .setTitle(R.string.remark)
                .setMessage(remark.replace(",", "\n"))
                .setPositiveButton(R.string.ok) { _, _ -> }
                .show()
        } else {
            showErrMsg(getString(R.string.remark_is_empty))
        }
    }

    /**
     * The track request waits for this callback, so the polyline is only set once the map has
     * loaded.
     */
    override fun onMapLoaded() {
        getHistoryTrack()
    }

    private fun getHistoryTrack() {
        presenter.getHistoryTrack(record.machineId, record.startTime, record.endTime)
    }

    override fun onGetHistoryTrackSuccess(tracks: List<Track>) {
        // Fewer than two points cannot form a line, so a toast is shown and the view falls back to
        // the current location.
        if (tracks.size < 2) {
            Toast.makeText(this, R.string.no_locating_points, Toast.LENGTH_SHORT).show()
            showCurrentLocate()
        } else {
            // Each track point becomes a LatLng from latC and lonC, and the view is then fitted to
            // the whole line.
            polylineMapDelegate.setPoints(tracks.map { LatLng(it.latC, it.lonC) })
            polylineMapDelegate.fitMapView()
        }
    }

    private fun showCurrentLocate() {
        val locate = getLocation()
        if (locate != null) {
            map?.showCurrentLocate(locate)
        }
    }

    private fun getLocation(): Location? {
        // Uses the map's own location first and falls back to the last location held by
        // LocationModel. When both are null, showCurrentLocate does nothing.
        return map?.currentLocate ?: LocationModel.lastLocation
    }

    @Suppress("unused")
    internal fun onCostAppealClick() {
        startActivity<FeedbackActivity>()
    }

    /**
     * Also used by onRemarkClick to report an empty remark.
     */
    override fun showErrMsg(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    companion object {

        private const val EXTRA_RECORD = "EXTRA_RECORD"
        private const val EXTRA_CHECK_SHORT_ORDER = "EXTRA_CHECK_SHORT_ORDER"

        /**
         * checkShortOrder defaults to false, so the short-order sheet appears only when a caller
         * passes true.
         */
        fun createIntent(
            context: Context,
            record: RidingRecord,
            checkShortOrder: Boolean = false
        ): Intent = context.intentFor<RecordDetailActivity>(
            EXTRA_RECORD to record,
            EXTRA_CHECK_SHORT_ORDER to checkShortOrder
        )
    }
}
