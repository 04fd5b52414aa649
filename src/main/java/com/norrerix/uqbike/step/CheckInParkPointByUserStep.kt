/*
 * Tells the rider that the return failed, then asks a yes/no question in a dialog that back
 * presses and outside taps cannot close. Yes reports 1 and no reports -3 to the step callback. The
 * message depends on the deposit model type. The returned Cancellable dismisses the dialog and
 * reports whether it was open.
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

class CheckInParkPointByUserStep(private val view: BaseContextView):Step<RideContext>(){

    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit):Cancellable {
        val ctx = view.getContext()?: ContextUtil.getContext()
        val dialog = AlertDialog.Builder(ctx)
                .setCancelable(false)
                .setTitle(R.string.dialog_tip)
                .setMessage(createMessage(ctx))
                .setPositiveButton(R.string.yes){ _, _ ->
                    callback(1,null)
                }
                .setNegativeButton(R.string.no){ _, _ ->
                    callback(-3,null)
                }
                .show()
        return object : Cancellable {
            override fun cancel(): Boolean {
                // Read before dismiss, so the result is false once a button press has already
                // closed the dialog.
                val showing = dialog.isShowing
                dialog.dismiss()
                return showing
            }
        }
    }

    /**
     * 按是否为禁区模式返回提示语
     */
    private fun createMessage(context: Context): String {
        // modelType 1 selects the prohibited-zone text. Every other value, including a null
        // adDeposit, selects the station text.
        return if (Glob.adDeposit?.modelType ==1){
            context.getString(R.string.return_failed_and_check_out_prohibit)
        }else{
            context.getString(R.string.return_failed_and_check_in_station)
        }
    }
}
