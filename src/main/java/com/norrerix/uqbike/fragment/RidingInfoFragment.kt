/*
 * Shows the current ride: bike code, battery, elapsed minutes, mileage and fee, and which of the
 * keep-going and temporary-stop buttons is visible. Callers push data through setRidingInfo and
 * setTempStopInfo. The values are stored in fields and drawn at once if the view exists, and
 * onViewCreated redraws them, so data set before the view is built still appears. Ride details are
 * not drawn until both a bike state and a riding record have been set.
 */
package com.norrerix.uqbike.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.norrerix.maintanenceplus.utils.TimeFormatUtil
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseFragment
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.bean.RidingRecord
import com.norrerix.uqbike.utils.MoneyUtil

class RidingInfoFragment : BaseFragment() {

    private var bikeState: BikeState? = null
    private var ridingRecord: RidingRecord? = null
    private var isTempStop = false
    private var tempStopStartTime: Long = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_riding_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onRidingInfoUpdate()
        onTempStopInfoUpdate()
    }

    fun setRidingInfo(bikeState: BikeState, ridingRecord: RidingRecord, tempStopStartTime: Long?) {
        this.bikeState = bikeState
        this.ridingRecord = ridingRecord
        setTempStopInfo(tempStopStartTime)
        onRidingInfoUpdate()
    }

    fun setTempStopInfo(tempStopStartTime: Long?) {
        // A null start time means no temporary stop, so the keep-going button is hidden and the
        // temporary-stop button is shown.
        this.isTempStop = (tempStopStartTime != null)
        this.tempStopStartTime = tempStopStartTime ?: 0
        onTempStopInfoUpdate()
    }

    private fun onRidingInfoUpdate() {
        if (view == null) return
        val bikeState = this.bikeState ?: return
        val ridingRecord = this.ridingRecord ?: return

        requireView().findViewById<TextView>(R.id.text_machineNo).text = bikeState.userCode
        requireView().findViewById<TextView>(R.id.text_battery).text = bikeState.powerRemain.toString()
        // Elapsed minutes are computed only when this update runs, so the shown time does not
        // advance by itself between updates.
        requireView().findViewById<TextView>(R.id.text_riding_time).text = parseDuration(ridingRecord.startTime).toString()
        requireView().findViewById<TextView>(R.id.text_mileage).text = ridingRecord.mileage.toString()
        requireView().findViewById<TextView>(R.id.text_cost).text = MoneyUtil.standard2Show(ridingRecord.fee.toFloat()).toString()

    }

    private fun onTempStopInfoUpdate() {
        if (view == null) return

        requireView().findViewById<Button>(R.id.btn_keep_going).visibility = if (isTempStop) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.btn_temporary_stop).visibility = if (isTempStop) View.GONE else View.VISIBLE
    }

    private fun parseDuration(startTime: String?): Long {
        return if (startTime != null) {
            // The difference from now is passed on in milliseconds; a start time up to a minute in
            // the future gives, for example, -30000, and (-30000 + 59999) / 60000 = 0.
            millis2Minutes(System.currentTimeMillis() - TimeFormatUtil.parseDateTime(startTime).time)
        } else {
            0
        }
    }

    // Rounds up to whole minutes
    private fun millis2Minutes(millis: Long): Long {
        // For example, 60001 ms gives (60001 + 59999) / 60000 = 2, and 0 ms gives 59999 / 60000 =
        // 0.
        return (millis + 60000 - 1) / 60000
    }
}
