/*
 * Redeems gift cards and lists the cards tied to the user's deposit account, passing results or
 * ErrHandler messages to the view. Listing takes two requests in order: a deposit lookup supplies
 * the account id that the gift card query needs. Both chains go through one CompositeDisposable,
 * which onDestroy disposes, and each call returns its own Cancellable.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.network.UResponse
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.GiftCardContract
import com.norrerix.uqbike.mvp.model.DepositModel
import com.norrerix.uqbike.mvp.model.GiftCardModel
import com.norrerix.uqbike.mvp.model.LocationModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class GiftCardPresenter(private val view: GiftCardContract.View): GiftCardContract.Presenter {

    private val compositeDisposable = CompositeDisposable()

    override fun getView(): GiftCardContract.View = view

    override fun onCreate() {

    }

    override fun onDestroy() {
        compositeDisposable.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * The coordinates come from the last known location at call time and are null if there is
     * none; success is reported only on completion.
     */
    override fun exchangeGiftCard(cardNO: String): Cancellable {
        val lastLocation = LocationModel.lastLocation
        return GiftCardModel.exchangeGiftCard(cardNO, lastLocation?.latitude, lastLocation?.longitude)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onComplete = {
                            view.onExchangeGiftCardSuccess()
                        },
                        onError = {
                            view.showErrMsg(ErrHandler.getErrMsg(it))
                        }
                )
                .toCancelable()
    }

    /**
     * The gift card query starts only after the deposit response arrives, and a failed lookup
     * skips it and goes to showErrMsg. A missing result or accountId is passed on as null, not
     * raised as an error.
     */
    override fun getGiftCards(): Cancellable {
        return getDeposit()
                .flatMap {
                    GiftCardModel.getGiftCards(it.result?.accountId, null, null)
                }
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = {
                            view.onGetGiftCardSuccess(it)
                        },
                        onError = {
                            view.showErrMsg(ErrHandler.getErrMsg(it))
                        }
                )
                .toCancelable()
    }

    /**
     * This calls DepositModel.getDeposit with two arguments, whereas DepositPresenter passes false
     * as a third.
     */
    private fun getDeposit(): Observable<UResponse<AdDeposit>> {
        val lastLocation = LocationModel.lastLocation
        return DepositModel.getDeposit(lastLocation?.latitude, lastLocation?.longitude)
    }

}
