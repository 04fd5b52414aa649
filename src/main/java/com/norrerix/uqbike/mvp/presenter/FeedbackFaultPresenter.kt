/*
 * Sends a fault report to the server and tells the view whether it succeeded. The report holds the
 * user code, the fault list, a remark, an optional image and the last known position. The request
 * is tied to a CompositeDisposable that onDestroy disposes, and the caller also gets a Cancellable
 * for it.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.FeedbackFaultContract
import com.norrerix.uqbike.mvp.model.FeedbackModel
import com.norrerix.uqbike.mvp.model.LocationModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.io.File

class FeedbackFaultPresenter(private val view: FeedbackFaultContract.View): FeedbackFaultContract.Presenter {

    private val compositeDisposable = CompositeDisposable()

    override fun getView(): FeedbackFaultContract.View = view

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
     * The location is read once, when the call is made; if no position is known yet, both
     * coordinates go out as null. Success is signalled only on completion, so any values the
     * request emits are ignored.
     */
    override fun feedbackFault(userCode: String?, faults: String?, remark: String?, image: File?): Cancellable {
        val lastLocation = LocationModel.lastLocation
        return FeedbackModel.feedbackFault(userCode, faults, remark, lastLocation?.latitude, lastLocation?.longitude, image)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onComplete = {
                            view.onFeedbackFaultSuccess()
                        },
                        onError = {
                            view.showErrMsg(ErrHandler.getErrMsg(it))
                        }
                )
                .toCancelable()
    }

}
