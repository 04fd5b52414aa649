/*
 * Submits a real-name check of an id number and a name, then reloads deposit and user data before
 * telling the view it succeeded. The three requests run in sequence through flatMap, and each
 * starts only after the one before it emits. A failure at any step becomes an ErrHandler message
 * shown by the view, and the later steps are skipped. onDestroy disposes the compositeDisposable
 * the chain is handed to.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.NameAuthContract
import com.norrerix.uqbike.mvp.model.DepositModel
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.NameAuthModel
import com.norrerix.uqbike.mvp.model.UserModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class NameAuthPresenter (private val view: NameAuthContract.View) : NameAuthContract.Presenter {

    private val compositeDisposable = CompositeDisposable()

    override fun getView(): NameAuthContract.View = view

    override fun onCreate() {
        //do nothing
    }

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

    /**
     * Neither the value emitted by nameAuth nor the fetched user reaches the view. Success is
     * signalled only in onComplete, so the view hears of it once the whole chain has finished
     * without an error.
     */
    override fun nameAuth(idNO: String, name: String): Cancellable =
            NameAuthModel.nameAuth(idNO, name)
                    .flatMap {
                        LocationModel.lastLocation.run {
                            DepositModel.getDeposit(this?.latitude, this?.longitude)
                        }
                    }
                    .flatMap {
                        UserModel.getUser(it.result?.accountId)
                    }
                    .addToComposite(compositeDisposable)
                    .subscribeBy(
                            onError = {
                                ErrHandler.getErrMsg(it).let {
                                    getView().showErrMsg(it)
                                }
                            },
                            onComplete = {
                                getView().onNameAuthSuccess()
                            }
                    ).toCancelable()


}
