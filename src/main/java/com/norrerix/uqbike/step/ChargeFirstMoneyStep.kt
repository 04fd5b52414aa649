/*
 * Opens the recharge screen with the ride context's firstChangeMoney amount and turns the activity
 * result into the step callback.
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

class ChargeFirstMoneyStep(private val view: BaseContextView, private val requestCode: Int) : Step<RideContext>() {

    override fun executeImpl(rideContext: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        val context = ContextUtil.getContext()
        // RESULT_OK reports 1. Any other result reports -3 with a message that the recharge was
        // not completed. An error from the activity observable reports -1 with no message.
        return view.startActivityForObservable(requestCode, ChargeActivity.createIntent(context, rideContext.firstChangeMoney, true))
              .subscribeOn(AndroidSchedulers.mainThread())
              .subscribeBy(onNext = { result ->
                  if (result.first == Activity.RESULT_OK) callback(1, null)
                  else callback(-3, context.getString(R.string.not_completed_recharge))
              }, onError = {
                  callback(-1, null)
              }).toCancelable()
    }

}
