/*
 * Resolves the ride's user code, sends control command "8" for it through RideModel, and reports
 * to the step callback on the main thread: 1 once the command completes and a five-second delay
 * passes, -1 on any error.
 */
package com.norrerix.uqbike.step

import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.model.RideModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

//发送位置
class SendLocationStep : Step<RideContext>() {

    /**
     * Only completion and error are handled, and emitted values are ignored. RxJava's delay
     * postpones completion but not errors, so failures report without the wait.
     */
    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        return getUserCode(context)
            .flatMap {
                RideModel.sendCtrlCommand(it, "8")
            }
            .delay(5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    callback(-1, null)
                },
                onComplete = {
                    callback(1, null)
                }
            ).toCancelable()
    }

    private fun getUserCode(context: RideContext): Observable<String> {
        val userCode = context.userCode
        // A null user code fails the chain before any command is sent.
        return if (userCode == null) {
            Observable.error(IllegalStateException("userCode is null"))
        } else {
            Observable.just(userCode)
        }
    }
}
