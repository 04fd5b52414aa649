/*
 * Backs the wallet screen with two independent requests, each handed to addToComposite with a
 * compositeDisposable that onDestroy disposes. getDeposit uses coordinates supplied by the caller
 * and passes the deposit payload to the view. returnDeposit reports success only on completion.
 * Errors from either go through ErrHandler to showErrMsg.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.WalletContract
import com.norrerix.uqbike.mvp.model.DepositModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class WalletPresenter(private val view: WalletContract.View) : WalletContract.Presenter {

    override fun getView() = view
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    override fun onCreate() {

    }

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    /**
     * Unlike the VIP presenters, the coordinates come from the caller and may be null.
     */
    override fun getDeposit(lat: Double?, lon: Double?): Cancellable {
        return DepositModel.getDeposit(lat, lon, false)
            .addToComposite(compositeDisposable)
            .subscribeBy(onError = {
                view.showErrMsg(ErrHandler.getErrMsg(it))
            }, onNext = {
                view.onGetDepositSuccess(it.result)
            })
            .toCancelable()
    }

    override fun returnDeposit(): Cancellable {
        return DepositModel.returnDeposit()
            .addToComposite(compositeDisposable)
            .subscribeBy(onError = {
                view.showErrMsg(ErrHandler.getErrMsg(it))
            }, onComplete = {
                view.onReturnDepositSuccess()
            })
            .toCancelable()
    }
}
