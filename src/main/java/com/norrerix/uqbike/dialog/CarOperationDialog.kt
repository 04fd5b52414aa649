/*
 * Modal loading dialog that shows a tip, or the in_operation string when tipText is null, next to
 * an animated loading image. show registers a cancel event with CancelHelper before it displays
 * the dialog through LifecycleDialogHelper, so by default cancelling stays disabled for the first
 * 5 s. The animation starts in onViewCreated and stops in onDestroyView.
 */
package com.norrerix.uqbike.dialog

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.norrerix.maintenance.utils.LifecycleDialogHelper
import com.norrerix.uqbike.R

class CarOperationDialog : DialogFragment() {
    private var tipText: String? = null

    private val cancelHelper = CancelHelper(this)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.car_operating_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configDialog()
        requireView().findViewById<TextView>(R.id.text_tip)!!.text = tipText
                ?: getString(R.string.in_operation)
        (requireView().findViewById<ImageView>(R.id.image_loading)!!.drawable as AnimationDrawable).start()
    }

    /**
     * A null cancelDelay keeps the dialog non-cancelable until dismissal; each call adds another
     * event and callback.
     */
    fun show(lifecycleDialogHelper: LifecycleDialogHelper, cancelDelay: Long? = 5_000L, onCancel: (() -> Unit)? = null) {
        cancelHelper.addCancelEvent(cancelDelay, onCancel)
        lifecycleDialogHelper.show(this)
    }


    private fun configDialog() {
        dialog?.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Touch outside is disabled here on the dialog itself; CancelHelper only toggles the
            // fragment's cancelable flag.
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (requireView().findViewById<ImageView>(R.id.image_loading)!!.drawable as AnimationDrawable).stop()
    }
}
