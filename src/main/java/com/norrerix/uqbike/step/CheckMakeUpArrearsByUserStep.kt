/*
 * Shows a dialog that back presses and outside taps cannot close, asking the rider to make up the
 * ride's arrears amount. Confirm reports 1 and cancel reports -3 through the step callback. The
 * returned Cancellable dismisses the dialog and returns true only if it was still showing.
 */
package com.norrerix.uqbike.step

import androidx.appcompat.app.AlertDialog
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseContextView
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.utils.MoneyUtil

class CheckMakeUpArrearsByUserStep (private val view: BaseContextView): Step<RideContext>(){

    override fun executeImpl(rideContext: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        val ctx = view.getContext()?: ContextUtil.getContext()
        // A null arrearsMoney is formatted as 0, so the message always has an amount.
        val money = MoneyUtil.standard2Show(rideContext.arrearsMoney?.toFloat() ?: 0f)
        val dialog = AlertDialog.Builder(ctx)
                .setCancelable(false)
                .setTitle(R.string.dialog_tip)
                .setMessage(ctx.getString(R.string.make_up_arrears, money))
                .setPositiveButton(R.string.confirm){ _, _ ->
                    callback(1,null)
                }
                .setNegativeButton(R.string.cancel){ _, _ ->
                    callback(-3,null)
                }
                .show()
        return object : Cancellable{
            override fun cancel(): Boolean {
                val showing = dialog.isShowing
                dialog.dismiss()
                return showing
            }
        }
    }
}
