/*
 * Member-fee contract: the Presenter lists fee plans and pays for one, selected by integer id,
 * through WeChat Pay or Alipay, each call returning a Cancellable; the View gets the plan list and
 * one PayResult callback for both routes.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.MemberFee
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.pay.bean.PayResult

interface MemberFeeContract {
    interface Presenter : BasePresenter<View> {
        fun getMemberFee(): Cancellable
        fun payByWechat(memberFeeId: Int): Cancellable
        fun payByAlipay(memberFeeId: Int): Cancellable
    }
    interface View : BaseView {
        fun onGetMemberFeeSuccess(memberFees: List<MemberFee>)
        fun onPayResult(payResult: PayResult)
    }
}
