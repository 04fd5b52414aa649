/*
 * Deposit contract: the Presenter looks up an AdDeposit and pays it by WeChat Pay or Alipay for a
 * given account id, and the View gets the deposit, possibly null, and one PayResult callback
 * shared by both payment methods.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.pay.bean.PayResult

interface DepositContract {
    interface View : BaseView {
        fun onGetDepositSuccess(adDeposit: AdDeposit?)
        fun onPayResult(payResult: PayResult)
    }
    interface Presenter : BasePresenter<View> {
        /**
         * Both coordinates are nullable, and the matching View callback likewise accepts a null
         * AdDeposit.
         */
        fun getDeposit(lat: Double?, lon: Double?): Cancellable
        // 微信支付押金
        // @param adAccountId 指定账号
        fun payByWechat(adAccountId: String?): Cancellable
        // 支付宝支付押金
        // @param adAccountId 指定账号
        fun payByAlipay(adAccountId: String?): Cancellable
    }
}
