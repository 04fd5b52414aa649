/*
 * Turns the quick-login mobile-number prefetch into a single-shot Rx source. On success it emits
 * the process id and mobile number as a pair and then completes. On failure it signals a
 * PrefetchMobileNumberThrowable carrying the result text, so failures arrive on the error channel
 * and not as values.
 */
package com.norrerix.uqbike.onepasslogin

import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class PrefetchMobileNumberOnSubscribe(
        private val quickLogin: QuickLogin
) : ObservableOnSubscribe<Pair<String?, String?>> {

    override fun subscribe(e: ObservableEmitter<Pair<String?, String?>>) {
        quickLogin.prefetchMobileNumber(object : QuickLoginPreMobileListener() {
            override fun onGetMobileNumberSuccess(processId: String?, mobileNumber: String?) {
                if (e.isDisposed) return
                e.onNext(processId to mobileNumber)
                e.onComplete()
            }

            override fun onGetMobileNumberError(processId: String?, result: String?) {
                if (e.isDisposed) return
                e.onError(PrefetchMobileNumberThrowable(result))
            }
        })
    }
}
