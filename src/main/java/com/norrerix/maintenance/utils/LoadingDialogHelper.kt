/*
 * Shows one shared progress dialog and counts nested show calls, so the dialog closes only when
 * every show has been matched by a dismiss. Each show sets the title and text and hands the cancel
 * delay and callback to CancelHelper before counting. The dialog's single cancel and dismiss
 * listeners fan out to lists, so ShowHelper can reset its count and CancelHelper can react to any
 * dismissal.
 */
package com.norrerix.maintenance.utils

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import com.norrerix.uqbike.dialog.CancelHelper
import com.norrerix.uqbike.dialog.ProgressDialog
import kotlin.math.max

class LoadingDialogHelper(context: Context, private val message: String) {

    private class ShowHelper(val dialog: Dialog) : DialogInterface.OnDismissListener {
        private var showCount = 0

        fun show() {
            if (!dialog.isShowing) {
                // A fresh dialog starts at one. For example, two show() calls give a count of 2;
                // the first dismiss() leaves 1 and keeps the dialog open, and the second closes
                // it.
                showCount = 1
                dialog.show()
            } else {
                showCount++
            }
        }

        fun dismiss() {
            // The count is floored at zero, so extra dismiss() calls cannot push it negative and
            // swallow a later show.
            showCount = max(showCount - 1, 0)
            if (showCount == 0 && dialog.isShowing) {
                dialog.dismiss()
            }
        }

        override fun onDismiss(di: DialogInterface?) {
            // A dismissal from any path, including a cancel by the user, clears the count so the
            // next show starts from one.
            showCount = 0
        }

    }

    private val onDialogCancelListeners = mutableListOf<DialogInterface.OnCancelListener>()
    private val onDialogDismissListeners = mutableListOf<DialogInterface.OnDismissListener>()

    private val dialog: ProgressDialog by lazy { ProgressDialog(context) }
    private val showHelper: ShowHelper by lazy { ShowHelper(dialog) }
    private val cancelHelper: CancelHelper by lazy { CancelHelper(dialog) }

    init {
        dialog.setOnCancelListener {
            onDialogCancelListeners.forEach { it.onCancel(dialog) }
        }
        dialog.setOnDismissListener {
            onDialogDismissListeners.forEach { it.onDismiss(dialog) }
        }

        onDialogDismissListeners.add(showHelper)
        onDialogDismissListeners.add(cancelHelper)

        onDialogCancelListeners.add(cancelHelper)
    }

    fun show(isCancelable: Boolean, onCancel: (() -> Unit)? = null) {
        // A cancelable request passes a delay of 0 to CancelHelper, and a non-cancelable one
        // passes null.
        show(message, "", if (isCancelable) 0L else null, onCancel)
    }

    fun show(cancelDelay: Long? = 5 * 1000L, onCancel: (() -> Unit)? = null) {
        show(message, "", cancelDelay, onCancel)
    }

    fun show(text: String, title: String) {
        show(text, title, null, null)
    }

    fun show(text: String, title: String, cancelDelay: Long?, onCancel: (() -> Unit)?) {
        Log.i("LoadingDialogHelper", "show")
        dialog.setTitle(title)
        dialog.setMessage(text)
        cancelHelper.addCancelEvent(cancelDelay, onCancel)
        showHelper.show()
    }

    fun dismiss() {
        Log.i("LoadingDialogHelper", "dismiss")
        showHelper.dismiss()
    }

}
