/*
 * Turns the quick-login one-pass token request into an Rx source: subscribing starts the request,
 * and each listener callback emits one Triple of token, access code and error. On success the
 * first two slots are filled. On failure or cancellation only the third is filled, and
 * cancellation uses OnePassCancelThrowable. The stream never calls onComplete or onError, so
 * consumers must check the third slot.
 */
package com.norrerix.uqbike.onepasslogin

import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class OnePassOnSubscribe(
        private val quickLogin: QuickLogin
) : ObservableOnSubscribe<Triple<String?, String?, Throwable?>> {

    override fun subscribe(e: ObservableEmitter<Triple<String?, String?, Throwable?>>) {
        quickLogin.onePass(object : QuickLoginTokenListener() {
            override fun onGetTokenSuccess(token: String?, accessCode: String?) {
                // Callbacks that arrive after the subscriber has disposed are dropped without
                // emitting.
                if (e.isDisposed) return
                e.onNext(Triple(token, accessCode, null))
            }

            override fun onGetTokenError(token: String?, msg: String?) {
                if (e.isDisposed) return
                e.onNext(Triple(null, null, Throwable(msg)))
            }

            override fun onCancelGetToken() {
                if (e.isDisposed) return
                e.onNext(Triple(null, null, OnePassCancelThrowable()))
            }
        })
    }
}
