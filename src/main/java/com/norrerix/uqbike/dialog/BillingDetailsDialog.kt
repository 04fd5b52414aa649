/*
 * Bottom sheet that shows a riding record's fee, elapsed minutes and mileage, with close and
 * return actions. ridingRecord is a SaveState-backed property whose setter refreshes the text
 * views, and onViewCreated fills them as well, so the record can be set before the view exists.
 * onCreateView and onSaveInstanceState pass the instance-state bundle to saveState.
 */
package com.norrerix.uqbike.dialog

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norrerix.maintanenceplus.utils.TimeFormatUtil
import com.norrerix.maintenance.utils.SaveState
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.RidingRecord
import com.norrerix.uqbike.utils.MoneyUtil

class BillingDetailsDialog : BottomSheetDialogFragment() {
    private val saveState = SaveState("EXTRA_SAVE_STATE")

    /**
     * The change callback calls onRidingRecordUpdate, which fills the view when it exists.
     */
    var ridingRecord: RidingRecord? by saveState.delegate("ridingRecord", RidingRecord::class.java) { _, _, _ ->
        onRidingRecordUpdate()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        saveState.onRestoreInstanceState(savedInstanceState)
        // A sheet recreated from saved state is dismissed at once instead of being shown again.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
        return inflater.inflate(R.layout.billing_details_dialog, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveState.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Clears the background of root_view's parent, and on KitKat and above makes the status
        // bar translucent.
        val layout = requireView().findViewById<RelativeLayout>(R.id.root_view)
        (layout.parent as View).setBackgroundColor(Color.TRANSPARENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onRidingRecordUpdate()
        requireView().findViewById<ImageView>(R.id.image_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismissAllowingStateLoss()
            }
        })
        requireView().findViewById<Button>(R.id.btn_return).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismissAllowingStateLoss()
                // The activity is notified only if it implements ReturnBikeListener.
                val listener = activity as? ReturnBikeListener
                listener?.onReturnClick()
            }
        })
    }

    private fun onRidingRecordUpdate() {
        // Without a view, the setter's refresh is skipped, and onViewCreated fills the fields
        // later.
        if (view == null) return
        requireView().findViewById<TextView>(R.id.text_total)?.run {
            text = getMoney()
        }
        requireView().findViewById<TextView>(R.id.text_time)?.run {
            // Shows whole minutes since the start time, or 0 when there is no record.
            text = parseDuration(ridingRecord?.startTime).toString()
        }
        requireView().findViewById<TextView>(R.id.text_traveled)?.run {
            text = ridingRecord?.mileage?.toString()
        }
    }

    private fun getMoney(): String? {
        ridingRecord?.run {
            // Shows the converted fee with two decimals, so 3.5 gives "3.50"; without a record the
            // method returns null, which clears the total text.
            return String.format("%.2f", MoneyUtil.standard2Show(fee.toFloat()))
        }
        return null
    }

    private fun parseDuration(startTime: String?): Long {
        return if (startTime != null) {
            // The time is measured from the parsed start time to now, so the value depends on when
            // the refresh runs.
            millis2Minutes(System.currentTimeMillis() - TimeFormatUtil.parseDateTime(startTime).time)
        } else {
            0
        }
    }

    private fun millis2Minutes(millis: Long): Long {
        // Rounds up to whole minutes: 61_000 ms gives 120_999 / 1000 = 120, then 120 / 60 = 2;
        // 60_000 ms gives 1.
        return (millis + 59_999) / 1000 / 60
    }

    interface ReturnBikeListener {
        fun onReturnClick()
    }
}
