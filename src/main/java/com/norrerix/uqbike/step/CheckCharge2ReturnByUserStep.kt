/*
 * Walks the rider through topping up a shortfall before returning. An alert shows the missing
 * amount, and confirming it opens a payment-method bottom sheet. Picking a method records the
 * choice on the ride context and reports 1. Declining the alert or cancelling the sheet reports
 * -3. The cancel handle closes whichever of the two dialogs is open.
 */
package com.norrerix.uqbike.step

import androidx.appcompat.app.AlertDialog
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseContextView
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.dialog.CustomerServiceBottomSheep
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.utils.MoneyUtil

class CheckCharge2ReturnByUserStep(private val view: BaseContextView) : Step<RideContext>() {
    override fun executeImpl(rideContext: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        val context = view.getContext() ?: ContextUtil.getContext()
        // Set only after confirm, so cancel sees null until the sheet exists.
        var paymentMethodDialog: CustomerServiceBottomSheep? = null
        // A null shortfall is shown as a zero amount.
        val insufficientMoney = MoneyUtil.standard2Show(
                rideContext.insufficientMoney?.toFloat() ?: 0f)

        val dialog = AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.dialog_tip)
                .setMessage(context.getString(R.string.dialog_content_money_not_enough, insufficientMoney))
                .setPositiveButton(R.string.confirm) { _, _ ->
                    paymentMethodDialog = showPaymentMethodDialog(rideContext, callback)
                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                    callback(-3, null)
                }
                .show()
        return object : Cancellable {
            override fun cancel(): Boolean {
                // True if the alert is still up; otherwise true only when the sheet is attached to
                // its host.
                val isDialogShowing = if (dialog.isShowing) true else (paymentMethodDialog?.isAdded ?: false)
                dialog.dismiss()
                paymentMethodDialog?.dismissAllowingStateLoss()
                return isDialogShowing
            }
        }
    }

    private fun showPaymentMethodDialog(rideContext: RideContext, callback: (Int, String?) -> Unit): CustomerServiceBottomSheep {
        val context = view.getContext() ?: ContextUtil.getContext()
        val names = listOf(context.getString(R.string.wechat), context.getString(R.string.alipay))
        val images = listOf(R.drawable.ic_weipay, R.drawable.ic_alipay)
        val paymentMethodDialog = CustomerServiceBottomSheep.newInstance(context.getString(R.string.payment_method), images, names)
        // The sheet closes itself first. Then index 0 selects WeChat and index 1 selects Alipay.
        // Any other index leaves payByWechat unchanged but still reports 1.
        paymentMethodDialog.onItemClickListener = {
            paymentMethodDialog.dismissAllowingStateLoss()
            when {
                it == 0 -> rideContext.payByWechat = true
                it == 1 -> rideContext.payByWechat = false
            }
            callback(1, null)
        }
        paymentMethodDialog.onCancelListener = {
            callback(-3, null)
        }
        view.showDialog(paymentMethodDialog)
        return paymentMethodDialog
    }
}
