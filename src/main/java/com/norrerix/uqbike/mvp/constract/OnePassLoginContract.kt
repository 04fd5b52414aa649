/*
 * One-pass login contract: the Presenter logs in with a phone number and an optional access code,
 * and the View receives the User with an optional AdDeposit, or a message when mobile-number
 * prefetch fails.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.bean.User
import com.norrerix.uqbike.functions.Cancellable

interface OnePassLoginContract {
    interface View : BaseView {
        fun onPrefetchMobileNumberFailed(msg: String)
        fun onLoginSuccess(user: User, adDeposit: AdDeposit?)
    }
    interface Presenter : BasePresenter<View> {
        fun login(phone: String, accessCode: String?): Cancellable
    }
}
