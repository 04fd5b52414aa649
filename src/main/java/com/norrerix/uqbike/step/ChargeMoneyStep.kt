/*
 * Runs a recharge as one ride step. It launches the charge screen for a result through the view
 * and turns that result into a callback code. It then hands back the subscription as the step's
 * cancel handle. A result of RESULT_OK reports 1, any other result reports -3 with a localized
 * message, and a stream error reports -1.
 */
package com.norrerix.uqbike.step

import android.app.Activity
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.R
import com.norrerix.uqbike.activity.ChargeActivity
import com.norrerix.uqbike.base.BaseContextView
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

class ChargeMoneyStep(private val view: BaseContextView, private val requestCode:Int) : Step<RideContext>() {

    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        val appContext = ContextUtil.getContext()
        val disposable = view.startActivityForObservable(requestCode, ChargeActivity.createIntent(appContext, null, true))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            callback(-1, null)
                        },
                        onNext = {
                            if (it.first == Activity.RESULT_OK){
                                callback(1, null)
                            }else{
                                callback(-3, appContext.getString(R.string.not_completed_recharge))
                            }
                        }
                )
        // Cancelling the step disposes the subscription, so a result that arrives afterwards no
        // longer reaches the callback.
        return disposable.toCancelable()
    }
}
