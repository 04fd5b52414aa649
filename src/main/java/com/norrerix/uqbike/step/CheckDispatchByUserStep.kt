/*
 * Shows a dialog that back presses and outside taps cannot close, telling the rider about
 * returning the bike under the ride's dispatch info, and reports the tapped button through the
 * step callback. The positive button always reports 1. The negative button's label and code come
 * from createNegativeInfo, and the message comes from createMessage; both read
 * Glob.adDeposit?.modelType. The returned Cancellable dismisses the dialog and reports whether it
 * was still open.
 */
package com.norrerix.uqbike.step

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseContextView
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.utils.MoneyUtil

class CheckDispatchByUserStep (private val view: BaseContextView): Step<RideContext>(){

    override fun executeImpl(rideContext: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        val ctx = view.getContext()?: ContextUtil.getContext()
        // The label and the result code are taken from one Pair, so the negative button's text
        // always matches the code it reports.
        val (negativeContent, negativeResultCode) = createNegativeInfo()
        val dialog = AlertDialog.Builder(ctx)
            .setCancelable(false)
            .setTitle(R.string.dialog_tip)
            .setMessage(createMessage(rideContext,ctx))
            .setPositiveButton(R.string.mandatory_return) { _, _ -> callback(1, null) }
            .setNegativeButton(negativeContent) { _, _ -> callback(negativeResultCode, null) }
            .show()
        return object : Cancellable {
            override fun cancel(): Boolean {
                // isShowing is read before dismiss, so cancel returns true only if no button had
                // closed the dialog yet.
                val showing = dialog.isShowing
                dialog.dismiss()
                return showing
            }
        }
    }

    /**
     * 返回 (取消按钮文字, 结果码)
     */
    private fun createNegativeInfo():Pair<Int, Int>{
        // modelType 1 gives the cancel label with -3. Any other value, including a null adDeposit,
        // gives the navigation label with -4.
        return if (Glob.adDeposit?.modelType == 1){
            Pair(R.string.cancel,-3)
        }else{
            Pair(R.string.navigation,-4)
        }
    }

    private fun createMessage(context: RideContext, ctx: Context): String? {
        val dispatchInfo = context.dispatchInfo
        val money = MoneyUtil.standard2Show(dispatchInfo?.money ?: 0f)
        val isAdModelType = Glob.adDeposit?.modelType == 1
        // Type 3 uses the out-of-area text. Type 4 uses the prohibited-area text when modelType is
        // 1, and otherwise the out-of-station text. Any other type, or null dispatchInfo, yields
        // null, so the dialog has no message body.
        return when(dispatchInfo?.type){
            3 -> ctx.getString(R.string.out_of_area_return_bike_hint, money)
            4 -> {
                if (isAdModelType){
                    ctx.getString(R.string.in_prohitbit_area_return_bike_hint, money)
                }else{
                    ctx.getString(R.string.out_of_station_return_bike_hint, money)
                }
            }
            else -> null
        }
    }
}
