/*
 * Shows a bottom sheet of help entries: a common-problems web page, applying for a station,
 * general feedback and fault feedback. The layout is picked from `Glob.adDeposit`. Every entry tap
 * passes its own anti-shake check and then dismisses the sheet. The last three entries then go
 * through `tryLoginIfNot`, which opens the target screen only for a logged-in user and otherwise
 * starts one-pass login. `onStart` makes the sheet container transparent after the dialog exists.
 */
package com.norrerix.uqbike.dialog

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.R
import com.norrerix.uqbike.activity.ApplyForSitesActivity
import com.norrerix.uqbike.activity.FeedbackActivity
import com.norrerix.uqbike.activity.FeedbackFaultActivity
import com.norrerix.uqbike.activity.WebActivity
import com.norrerix.uqbike.mvp.model.OnePassLoginModel
import com.peltania.plugin.ClickAntiShakeHelper

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class UserHelpBottomSheep : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only `modelType == 1` picks the prohibit-mode layout. Any other value, or a null
        // `adDeposit` or `modelType`, falls back to `dialog_help`. `onViewCreated` calls
        // `setOnClickListener` on four ids with no null check, so either layout needs all four.
        return inflater.inflate(
            Glob.adDeposit?.modelType?.let {
                if (it == 1) R.layout.dialog_help_prohibit_mode else R.layout.dialog_help
            } ?: R.layout.dialog_help, container, false
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each entry has its own helper, so repeated taps are filtered per entry. When `check`
        // returns false, the tap is ignored.
        val clickQuestion = ClickAntiShakeHelper()
        requireView().findViewById<View>(R.id.layout_question)
            .setOnClickListener { v: View ->
                if (!clickQuestion.check(v)) {
                    return@setOnClickListener
                }
                // The sheet closes before navigation, and for the other entries before the login
                // check, so it closes even when login is needed. The state-loss variant still
                // dismisses if the state has already been saved.
                dismissAllowingStateLoss()
                requireActivity().startActivity<WebActivity>(
                    WebActivity.TITLE to getString(R.string.common_problem),
                    WebActivity.URL to getString(R.string.url_help)
                )
            }
        val clickStation = ClickAntiShakeHelper()
        requireView().findViewById<View>(R.id.layout_apply_station)
            .setOnClickListener { v: View ->
                if (!clickStation.check(v)) {
                    return@setOnClickListener
                }
                dismissAllowingStateLoss()
                // The helper returns the login flag, and the screen opens only when it is true.
                if (tryLoginIfNot()) {
                    requireActivity().startActivity<ApplyForSitesActivity>(

                    )
                }
            }
        val clickFeedback = ClickAntiShakeHelper()
        requireView().findViewById<View>(R.id.layout_feedback)
            .setOnClickListener { v: View ->
                if (!clickFeedback.check(v)) {
                    return@setOnClickListener
                }
                dismissAllowingStateLoss()
                if (tryLoginIfNot()) {
                    requireActivity().startActivity<FeedbackActivity>()
                }
            }
        val clickFault = ClickAntiShakeHelper()
        requireView().findViewById<View>(R.id.layout_feedback_fault)
            .setOnClickListener { v: View ->
                if (!clickFault.check(v)) {
                    return@setOnClickListener
                }
                dismissAllowingStateLoss()
                if (tryLoginIfNot()) {
                    requireActivity().startActivity<FeedbackFaultActivity>()
                }
            }
    }

    /**
     * Returns `Glob.isLogin` unchanged. When it is false, it shows a toast and starts one-pass
     * login as a side effect. The caller still gets false, so the target screen is not opened
     * afterwards.
     */
    private fun tryLoginIfNot() = Glob.isLogin.also {
        if (!it) {
            requireActivity().toast(R.string.login_first)
            OnePassLoginModel.onePass()
        }
    }

    override fun onStart() {
        super.onStart()
        // Make the sheet container transparent and let the dialog draw under the status bar
        val parent = requireView().findViewById<ConstraintLayout>(R.id.root_view).parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
        // The translucent status flag is applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
}
