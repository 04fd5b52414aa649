/*
 * Loads advertising for a position and reports it to the view. The request goes through
 * compositeDisposable so onDestroy can end it, and the returned Cancellable lets the caller stop
 * it sooner.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.MainAdContract
import com.norrerix.uqbike.mvp.model.AdModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class MainAdPresenter(private val view: MainAdContract.View) : MainAdContract.Presenter {

    private val compositeDisposable = CompositeDisposable()

    override fun onCreate() {

    }

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    /**
     * Null coordinates are passed through unchanged. Every emitted value goes to
     * onGetAdvertisingSuccess, and any error is turned into a message by ErrHandler.
     */
    override fun getAdvertising(lat: Double?, lon: Double?): Cancellable {
        return AdModel.getAdvertising(lat, lon)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = {
                            view.onGetAdvertisingSuccess(it)
                        },
                        onError = {
                            val errMsg = ErrHandler.getErrMsg(it)
                            view.showErrMsg(errMsg)
                        }
                )
                .toCancelable()

    }

    override fun getView(): MainAdContract.View {
        return view
    }
}
