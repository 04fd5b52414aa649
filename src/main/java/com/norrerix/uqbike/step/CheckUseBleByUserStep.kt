/*
 * Asks the user in a yes/no dialog whether to go on, reporting 1 for yes and -3 for no. The dialog
 * cannot be cancelled, so only a button press or the returned Cancellable closes it.
 */
package com.norrerix.uqbike.step

import androidx.appcompat.app.AlertDialog
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseContextView
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable

/**
 * 询问用户是否使用蓝牙
 */
class CheckUseBleByUserStep(
    private val view: BaseContextView,
    private val hint: String,
) : Step<RideContext>() {
    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        // Falls back to the context from ContextUtil when the view returns none.
        val dialog = AlertDialog.Builder(view.getContext() ?: ContextUtil.getContext())
            .setCancelable(false)
            .setTitle(R.string.dialog_tip)
            .setMessage(hint)
            .setPositiveButton(R.string.yes) { _, _ ->
                callback(1, null)
            }
            .setNegativeButton(R.string.no) { _, _ ->
                callback(-3, null)
            }
            .show()
        return object : Cancellable {
            override fun cancel(): Boolean {
                // Reading isShowing before dismissing makes cancel return true only if the dialog
                // was still open, so a second cancel returns false.
                val showing = dialog.isShowing
                dialog.dismiss()
                return showing
            }
        }
    }
}
