/*
 * Gift-card contract: the Presenter lists gift cards and redeems one by card number, each call
 * returning a Cancellable; the View receives the list and a bare success signal for redemption.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.GiftCard
import com.norrerix.uqbike.functions.Cancellable

interface GiftCardContract {
    interface View : BaseView {
        fun onGetGiftCardSuccess(giftCards: List<GiftCard>)
        fun onExchangeGiftCardSuccess()
    }
    interface Presenter : BasePresenter<View> {
        fun getGiftCards(): Cancellable
        fun exchangeGiftCard(cardNO: String): Cancellable
    }
}
