/*
 * VIP card contract: the Presenter lists VIP cards and buys one by integer id through WeChat Pay
 * or Alipay, each call returning a non-null Cancellable; the View receives the card list and one
 * PayResult callback for both routes.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.VipCard
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.pay.bean.PayResult

interface VipCardContract {
    interface View : BaseView {
        fun onGetVipCardSuccess(vipCards: List<VipCard>)
        fun onPayResult(payResult: PayResult)
    }
    interface Presenter : BasePresenter<View> {
        fun getVipCard(): Cancellable
        fun payByWechat(vipId: Int): Cancellable
        fun payByAlipay(vipId: Int): Cancellable
    }
}
