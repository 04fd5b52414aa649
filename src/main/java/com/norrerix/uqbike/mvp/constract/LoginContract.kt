/*
 * Auth-code login contract: the Presenter sends an auth code to a phone number and logs in with
 * that phone and code, while the View receives send success, countdown ticks as Long values, the
 * resend delay, and the logged-in User with an optional AdDeposit.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.bean.User
import com.norrerix.uqbike.functions.Cancellable

interface LoginContract {
    interface View : BaseView {
        fun onSendAutoCodeSuccess()
        fun onCountDown(time: Long)
        fun onGetAuthCodeResendDelay(time: Long)
        fun onLoginSuccess(user: User, adDeposit: AdDeposit?)
    }
    interface Presenter : BasePresenter<View> {
        fun sendAuthCode(phone: String): Cancellable
        fun login(phone: String, authCode: String): Cancellable
        /**
         * These two calls return nothing, unlike sendAuthCode and login, so they give the caller
         * no Cancellable to hold.
         */
        fun startCountdown(time: Long)
        fun getAuthCodeResendDelay(phone: String)
    }
}
