/*
 * Ride-card contract: the Presenter lists ride cards and buys one by integer id via WeChat Pay or
 * Alipay; all three calls return a nullable Cancellable, and the View gets the card list and one
 * PayResult callback.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.RideCard
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.pay.bean.PayResult

interface RideCardContract {
    interface View : BaseView {
        fun onGetRideCardSuccess(rideCards: List<RideCard>)
        fun onPayResult(payResult: PayResult)
    }
    interface Presenter : BasePresenter<View> {
        fun getRideCard(): Cancellable?
        fun payByWechat(rideCardId: Int): Cancellable?
        fun payByAlipay(rideCardId: Int): Cancellable?
    }
}
