/*
 * Shows a dialog that back presses and outside taps cannot close, asking the rider to make a first
 * charge of the ride's amount before riding. Go reports 1 and deny reports -3 through the
 * callback. The returned Cancellable dismisses the dialog and returns true only if it was still
 * showing.
 */
package com.norrerix.uqbike.step

import androidx.appcompat.app.AlertDialog
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseContextView
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.utils.MoneyUtil

class CheckFirstChargeByUserStep (private val view: BaseContextView): Step<RideContext>(){

    override fun executeImpl(rideContext: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        val ctx = view.getContext()?: ContextUtil.getContext()
        // A null firstChangeMoney is formatted as 0, so the dialog still shows an amount.
        val money = MoneyUtil.standard2Show(rideContext.firstChangeMoney?.toFloat() ?: 0f)
        val dialog = AlertDialog.Builder(ctx)
            .setCancelable(false)
            .setTitle(R.string.first_charge_tip)
            .setMessage(ctx.getString(R.string.please_charge_before_ride, money))
            .setPositiveButton(R.string.go_to){ _, _ ->
                callback(1,null)
            }
            .setNegativeButton(R.string.deny){ _, _ ->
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
