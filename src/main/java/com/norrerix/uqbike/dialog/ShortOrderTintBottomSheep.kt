/*
 * Bottom sheet that offers quick fault answers after a user ends an order after only a short time.
 * Three of the options send that option's own label as feedback, together with the user code and
 * the last known location, and then close the sheet. "No problem" only closes the sheet, and
 * "report other fault" opens FeedbackFaultActivity with the user code. Each button has its own
 * ClickAntiShakeHelper, so a quick repeat tap on the same button is dropped.
 */
package com.norrerix.uqbike.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norrerix.maintenance.utils.bindArgument
import com.norrerix.uqbike.R
import com.norrerix.uqbike.activity.FeedbackFaultActivity
import com.norrerix.uqbike.mvp.model.FeedbackModel
import com.norrerix.uqbike.mvp.model.LocationModel
import io.reactivex.rxkotlin.subscribeBy

/**
 * 用户点击，短时间结束订单
 */
class ShortOrderTintBottomSheep: BottomSheetDialogFragment() {

  /**
   * Filled from the arguments written by newInstance, so the sheet must be created there.
   */
  private val userCode: String by bindArgument(EXTRA_USER_CODE)

  companion object {
    private const val EXTRA_USER_CODE = "EXTRA_USER_CODE"
    fun newInstance(userCode: String?): ShortOrderTintBottomSheep {
      val dialog = ShortOrderTintBottomSheep()
      dialog.arguments = bundleOf(
          EXTRA_USER_CODE to userCode
      )
      return dialog
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.dialog_short_order_tint, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<TextView>(R.id.text_do_not_let_go).setOnClickListener(object : View.OnClickListener {
      private val clickHelper = com.peltania.plugin.ClickAntiShakeHelper()
      override fun onClick(view: View) {
        if (!clickHelper.check(view)) {
          return
        }
        // The label as shown on screen becomes the fault text. The request is sent before
        // dismissing and does not wait for the result.
        feedbackFault(requireView().findViewById<TextView>(R.id.text_do_not_let_go).text.toString())
        dismissAllowingStateLoss()
      }
    })
    requireView().findViewById<TextView>(R.id.text_destroyed_bike).setOnClickListener(object : View.OnClickListener {
      private val clickHelper = com.peltania.plugin.ClickAntiShakeHelper()
      override fun onClick(view: View) {
        if (!clickHelper.check(view)) {
          return
        }
        feedbackFault(requireView().findViewById<TextView>(R.id.text_destroyed_bike).text.toString())

        dismissAllowingStateLoss()
      }
    })
    requireView().findViewById<TextView>(R.id.text_fault_brakes).setOnClickListener(object : View.OnClickListener {
      private val clickHelper = com.peltania.plugin.ClickAntiShakeHelper()
      override fun onClick(view: View) {
        if (!clickHelper.check(view)) {
          return
        }
        feedbackFault(requireView().findViewById<TextView>(R.id.text_fault_brakes).text.toString())

        dismissAllowingStateLoss()
      }
    })
    requireView().findViewById<TextView>(R.id.text_no_problem).setOnClickListener(object : View.OnClickListener {
      private val clickHelper = com.peltania.plugin.ClickAntiShakeHelper()
      override fun onClick(view: View) {
        if (!clickHelper.check(view)) {
          return
        }
        // Closes the sheet without sending any feedback.
        dismissAllowingStateLoss()
      }
    })
    requireView().findViewById<TextView>(R.id.text_report_other_fault).setOnClickListener(object : View.OnClickListener {
      private val clickHelper = com.peltania.plugin.ClickAntiShakeHelper()
      override fun onClick(view: View) {
        if (!clickHelper.check(view)) {
          return
        }
        // If the fragment is detached, the tap does nothing and the sheet stays open.
        val context = context?: return
        startActivity(FeedbackFaultActivity.createIntent(context, userCode))
        dismissAllowingStateLoss()
      }
    })
  }

  private fun feedbackFault(faults: String) {
    // This may be null when no location is known yet, and then null coordinates are sent.
    val lastLocation = LocationModel.lastLocation
    // The content is the label and userCode joined with no separator; for example, "Brakes" and
    // "U1" give "BrakesU1". Errors are swallowed by the empty onError and the result is ignored.
    FeedbackModel.feedback(
        getString(R.string.short_order_feedback_title),
        faults + userCode,
        lastLocation?.latitude,
        lastLocation?.longitude
    ).subscribeBy(
      onError = {}
    )
  }
}
