/*
 * Keeps a dialog or DialogFragment non-cancelable while cancel events are pending, and runs the
 * stored cancel callbacks when the dialog is cancelled. Each addCancelEvent raises a counter and
 * disables cancelling. A delayed main-thread runnable lowers the counter, and cancelling is
 * enabled again when it reaches zero. onDismiss clears the counter, the callbacks and any pending
 * posts.
 */
package com.norrerix.uqbike.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.fragment.app.DialogFragment

class CancelHelper private constructor(private val dialog: Dialog?, private val dialogFragment: DialogFragment?) : DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    constructor(dialog: Dialog) : this(dialog, null)

    constructor(dialogFragment: DialogFragment) : this(null, dialogFragment)

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Counts the events still blocking cancel; one event with a 5_000 ms delay holds it at 1 until
     * the post runs.
     */
    private var cancelDisableCount = 0

    private var cancelable = true

    /**
     * One shared runnable is posted once for each delayed event, and each run undoes one
     * increment.
     */
    private val onCancelDelayCompleteRunnable = Runnable {
        decCancelDisableCount()
    }
    private val onCancels = mutableListOf<() -> Unit>()

    /**
     * 添加取消事件
     *
     * @param cancelDelay 取消延时， 单位毫秒
     * @param onCancel 取消事件
     */
    fun addCancelEvent(cancelDelay: Long?, onCancel: (() -> Unit)?) {
        if (onCancel != null) {
            onCancels += onCancel
        }
        incCancelDisableCount()
        // Each delay posts its own decrement, so two 5 s events bring the count 2 → 1 → 0. After
        // any event with a null delay, cancelable stays false and no later delay is posted until the
        // dialog is dismissed.
        if (cancelable && cancelDelay != null) {
            handler.postDelayed(onCancelDelayCompleteRunnable, cancelDelay)
        } else {
            // 若之前不是cancelable延时， 则 cancelable设为false
            cancelable = false
        }
    }

    private fun incCancelDisableCount() {
        cancelDisableCount++
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialogFragment?.setCancelable(false)
    }


    private fun decCancelDisableCount() {
        if (--cancelDisableCount == 0) {
            dialog?.setCancelable(true)
            dialog?.setCanceledOnTouchOutside(true)
            dialogFragment?.setCancelable(true)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        Log.i("LoadingDialogHelper", "onDismiss")
        clear()
    }

    override fun onCancel(dialog: DialogInterface) {
        Log.i("LoadingDialogHelper", "onCancel")
        // The callbacks run in the order they were added.
        for (onCancel in onCancels) {
            onCancel()
        }
    }

    private fun clear() {
        cancelDisableCount = 0
        cancelable = true
        onCancels.clear()
        // Removes pending decrements so that none of them runs after dismissal.
        handler.removeCallbacksAndMessages(null)
    }

}
