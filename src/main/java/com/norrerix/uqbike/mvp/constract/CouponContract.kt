/*
 * Coupon contract: the Presenter loads coupons, returning a nullable Cancellable that callers must
 * null-check, and the View receives the Coupon list.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.Coupon
import com.norrerix.uqbike.functions.Cancellable

interface CouponContract {
    interface View : BaseView {
        fun onGetCouponSuccess(coupons: List<Coupon>)
    }
    interface Presenter : BasePresenter<View> {
        fun getCoupon(): Cancellable?
    }
}
