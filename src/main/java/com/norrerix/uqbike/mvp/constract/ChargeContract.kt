/*
 * Recharge contract: the Presenter loads recharge options and pays a Float amount through WeChat
 * Pay or Alipay, and the View receives the option list and one PayResult callback for either
 * payment route.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.RechargeConfig
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.pay.bean.PayResult

interface ChargeContract {
    interface Presenter : BasePresenter<View> {
        /**
         * Unlike most presenters here, these three calls return a nullable Cancellable, so callers
         * must handle a null handle.
         */
        fun getRechargeConfig(): Cancellable?
        fun payByWechat(money: Float): Cancellable?
        fun payByAlipay(money: Float): Cancellable?
    }
    interface View : BaseView {
        fun onGetRechargeConfigSuccess(rechargeConfigs: List<RechargeConfig>)
        fun onPayResult(payResult: PayResult)
    }
}
