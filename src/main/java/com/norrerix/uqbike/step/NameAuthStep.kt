/*
 * Sends the user to the name-authentication screen and maps that screen's result to a step
 * outcome. The screen is started through the view's observable activity API with the given request
 * code. RESULT_OK reports 1. Other results report -3 with a not-verified message. Errors report -1
 * without a message.
 */
package com.norrerix.uqbike.step

import android.app.Activity.RESULT_OK
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.R
import com.norrerix.uqbike.activity.NameAuthActivity
import com.norrerix.uqbike.base.BaseContextView
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import org.jetbrains.anko.intentFor

class NameAuthStep(private val view: BaseContextView, private val requestCode: Int) : Step<RideContext>() {

    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        val appContext = ContextUtil.getContext()

        // The intent is built from the application context and carries no extras taken from the
        // ride context.
        return view.startActivityForObservable(requestCode, appContext.intentFor<NameAuthActivity>())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    callback(-1, null)
                },
                onNext = {
                    if (it.first == RESULT_OK) {
                        callback(1, null)
                    } else {
                        callback(-3, appContext.getString(R.string.not_verified))
                    }
                }
            )
            .toCancelable()
    }
}
