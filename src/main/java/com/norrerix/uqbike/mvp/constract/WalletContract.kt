/*
 * The presenter starts a deposit query at an optional position and a refund request, each
 * returning a Cancellable, and the view receives each request's success callback.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.functions.Cancellable

interface WalletContract {
    interface Presenter : BasePresenter<View> {
        fun getDeposit(lat: Double?, lon: Double?): Cancellable
        fun returnDeposit(): Cancellable
    }

    interface View : BaseView {
        fun onGetDepositSuccess(adDeposit: AdDeposit?)
        fun onReturnDepositSuccess()
    }
}
