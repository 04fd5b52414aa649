/*
 * Fetches secret key info for the ride's user code and stores it on the ride context. The user
 * code is wrapped in an observable and flat-mapped into the key request. Each emitted key is
 * written to context.secretKeyInfo before code 1 is reported.
 */
package com.norrerix.uqbike.step

import com.norrerix.maintenance.utils.ResUtil
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.model.SecretKeyModel
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

class GetSecretKeyInfoStep : Step<RideContext>() {

    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        return getUserCode(context)
            .flatMap { SecretKeyModel.getSecretKey(it) }
            .subscribeBy(
                onError = {
                    callback(-1, ResUtil.getString(R.string.get_ble_secret_key_failed))
                }, onNext = {
                    context.secretKeyInfo = it
                    callback(1, null)
                }
            )
            .toCancelable()
    }

    private fun getUserCode(context: RideContext): Observable<String> {
        val userCode = context.userCode
        // A null user code becomes an error, so it follows the same onError path and reports -1
        // with the failure message instead of throwing.
        return if (userCode == null) {
            Observable.error(IllegalStateException("userCode is null"))
        } else {
            Observable.just(userCode)
        }
    }
}
