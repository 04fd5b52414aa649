/*
 * Looks up a bike's state from a user-entered code and reports the outcome to the view.
 * getBikeState first fires a tracking event, then subscribes to the state lookup through
 * compositeDisposable, so onDestroy can end it. Each response becomes either an error message or a
 * success callback.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.ResUtil
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.R
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.InputUserCodeContract
import com.norrerix.uqbike.mvp.model.BikeModel
import com.norrerix.uqbike.mvp.model.TrackEventModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class InputUserCodePresenter(private val view: InputUserCodeContract.View) : InputUserCodeContract.Presenter {
    private val compositeDisposable = CompositeDisposable()

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun onCreate() {

    }

    override fun getBikeState(userCode: String): Cancellable {
        // The tracking call is subscribed on its own and its errors are ignored, so a tracking
        // failure never changes what the view is shown.
        TrackEventModel.trackPreBorrowEvent(userCode).subscribeBy(
                onError = {
                    //不处理
                })
        return BikeModel.getBikeStateByUserCode(userCode).addToComposite(compositeDisposable)
                .subscribeBy(
                        onError = {
                            val errMsg = ErrHandler.getErrMsg(it)
                            view.showErrMsg(errMsg)
                        }, onNext = {
                    it.result?.apply {
                        // apply returns its non-null receiver, so the terminal message below
                        // appears only when result is null. A result whose isBorrow() is true is
                        // reported as riding and never passed on as success.
                        if (isBorrow()) {
                            view.showErrMsg(ResUtil.getString(R.string.bike_is_riding))
                        } else {
                            view.onGetBikeStateSuccess(this)
                        }
                    } ?: view.showErrMsg(ResUtil.getString(R.string.terminal_did_not_upload_data))
                })
                .toCancelable()
    }

    override fun getView(): InputUserCodeContract.View {
        return view
    }
}
