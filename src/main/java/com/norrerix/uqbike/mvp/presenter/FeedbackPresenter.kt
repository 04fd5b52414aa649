/*
 * Submits text feedback with a title and the last known position, then reports success or an
 * ErrHandler message to the view. The request is tied to a CompositeDisposable that onDestroy
 * disposes.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.FeedbackContract
import com.norrerix.uqbike.mvp.model.FeedbackModel
import com.norrerix.uqbike.mvp.model.LocationModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class FeedbackPresenter(private val view: FeedbackContract.View): FeedbackContract.Presenter {

    /**
     * It is disposed in onDestroy and never recreated, so it serves only one lifetime of this
     * presenter.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun getView(): FeedbackContract.View = view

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
     * The location is sampled at call time; if no position is known, latitude and longitude are
     * sent as null. The view learns of success only when the request completes.
     */
    override fun feedback(title: String?, content: String?): Cancellable {
        val lastLocation = LocationModel.lastLocation
        return FeedbackModel.feedback(title, content, lastLocation?.latitude, lastLocation?.longitude)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onComplete = {
                            view.onFeedbackSuccess()
                        },
                        onError = {
                            view.showErrMsg(ErrHandler.getErrMsg(it))
                        }
                )
                .toCancelable()
    }

}
