/*
 * Loads the signed-in user's data by first fetching a deposit record for the last known location,
 * then fetching the user with the account id from that record. getUser builds this chain, with
 * getDeposit as its first step, and reports the user or an ErrHandler message to the view.
 * onDestroy disposes the shared compositeDisposable that each chain is handed through
 * addToComposite.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.network.UResponse
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.MineContract
import com.norrerix.uqbike.mvp.model.DepositModel
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.UserModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class MinePresenter(private val view: MineContract.View) : MineContract.Presenter {
    private val compositeDisposable = CompositeDisposable()

    override fun getView(): MineContract.View {
        return view
    }

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    /**
     * The user request starts only after the deposit response arrives. A null result or accountId
     * reaches UserModel.getUser as null instead of stopping the chain.
     */
    override fun getUser(): Cancellable {
        val observable = getDeposit()
                .flatMap {
                    UserModel.getUser(it.result?.accountId)
                }
                .addToComposite(compositeDisposable)
        return observable.subscribeBy(
                onError = {
                    ErrHandler.getErrMsg(it).let {
                        getView().showErrMsg(it)
                    }
                },
                onNext = {
                    getView().onGetUserSuccess(it)
                }
        ).toCancelable()
    }


    /**
     * When LocationModel.lastLocation is null, both coordinates go to getDeposit as null rather
     * than failing here.
     */
    private fun getDeposit(): Observable<UResponse<AdDeposit>> =
            LocationModel.lastLocation.run {
                DepositModel.getDeposit(this?.latitude, this?.longitude)
            }

    override fun onCreate() {
    }
}
