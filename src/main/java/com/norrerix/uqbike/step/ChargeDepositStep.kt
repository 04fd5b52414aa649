/*
 * Opens the deposit screen and waits for its result. A successful deposit is reported after a
 * two-second delay, and any other result is reported at once as not completed.
 */
package com.norrerix.uqbike.step

import android.app.Activity
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.R
import com.norrerix.uqbike.activity.DepositActivity
import com.norrerix.uqbike.base.BaseContextView
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class ChargeDepositStep(private val view: BaseContextView, private val requestCode: Int) : Step<RideContext>() {

    /**
     * Callback codes: 1 if the deposit screen returned RESULT_OK, -3 with a message otherwise, and
     * -1 with no message if the activity observable fails.
     */
    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        val appContext = ContextUtil.getContext()
        // The pair's first value is the activity result code. Only RESULT_OK is delayed, for
        // example by 2 seconds, while a cancel is passed on after 0 seconds.
        return view.startActivityForObservable(requestCode, DepositActivity.createIntent(appContext, true))
              .flatMap { Observable.timer(if (it.first == Activity.RESULT_OK) 2 else 0, TimeUnit.SECONDS).map { _ -> it } }
              .subscribeOn(AndroidSchedulers.mainThread())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeBy(onError = {
                  callback(-1, null)
              }, onNext = {
                  if (it.first == Activity.RESULT_OK) callback(1, null)
                  else callback(-3, appContext.getString(R.string.not_completed_deposit_submiited))
              }).toCancelable()
    }

}
