/*
 * Shows a modal prompt telling the rider to buy a membership first. The step finishes with 1 only
 * when the confirm button is pressed, and cancelling dismisses the prompt.
 */
package com.norrerix.uqbike.step

import androidx.appcompat.app.AlertDialog
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseContextView
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable

class CheckBuyMemberByUserStep(private val view: BaseContextView) : Step<RideContext>() {
    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        // Falls back to the application context when the view has none.
        val dialogContext = view.getContext() ?: ContextUtil.getContext()
        val dialog = AlertDialog.Builder(dialogContext)
                .setCancelable(false)
                .setTitle(R.string.dialog_tip)
                .setMessage(R.string.please_buy_member_fee_first)
                .setPositiveButton(R.string.confirm) { _, _ ->
                    callback(1, null)
                }
                .show()
        return object : Cancellable {
            override fun cancel(): Boolean {
                // Read before dismissing, so cancel returns true only if the prompt was still on
                // screen.
                val result = dialog.isShowing
                dialog.dismiss()
                return result
            }
        }
    }
}
