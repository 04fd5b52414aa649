/*
 * Opens MemberFeeActivity through the view's startActivityForObservable and turns the returned
 * result into a step callback. RESULT_OK reports 1, any other result code reports -3 with the
 * not-completed message, and an error reports -1 with no message.
 */
package com.norrerix.uqbike.step

import android.app.Activity
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.R
import com.norrerix.uqbike.activity.MemberFeeActivity
import com.norrerix.uqbike.base.BaseContextView
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import org.jetbrains.anko.intentFor

/**
 * 月卡购买 step
 */
class BuyMemberFeeStep(private val view: BaseContextView, private val requestCode: Int) :
    Step<RideContext>() {

    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        // Shadows the RideContext parameter, so context below is the Android context from
        // ContextUtil, used to build the intent and to read the string resource.
        val context = ContextUtil.getContext()

        // Subscribed on the main thread so the activity launch happens on the UI thread; the
        // emitted pair's first value is the result code checked below.
        val observable = view.startActivityForObservable(
            requestCode,
            context.intentFor<MemberFeeActivity>()
        ).subscribeOn(AndroidSchedulers.mainThread())

        return observable.subscribeBy(
            onNext = {
                if (it.first == Activity.RESULT_OK) {
                    callback(1, null)
                } else {
                    callback(
                        -3, context.getString(R.string.not_completed_by_member_fee)
                    )
                }
            },
            onError = {
                callback(-1, null)
            }
        ).toCancelable()
    }


}
