/*
 * Asks RideModel for one machine's ride track between a start time and an end time, and passes the
 * track or an ErrHandler message to the view.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.RecordDetailContract
import com.norrerix.uqbike.mvp.model.RideModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class RecordDetailPresenter (private val view: RecordDetailContract.View) : RecordDetailContract.Presenter {

    private val compositeDisposable = CompositeDisposable()

    override fun getView(): RecordDetailContract.View = view

    override fun onCreate() {

    }

    /**
     * The composite is not recreated after disposal, and RxJava disposes anything added to a
     * disposed composite at once. This presenter therefore cannot start new requests after
     * onDestroy.
     */
    override fun onDestroy() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

    /**
     * All three arguments may be null and are passed to RideModel unchanged. Each emitted track is
     * forwarded to the view.
     */
    override fun getHistoryTrack(machineId: String?, startTime: String?, endTime: String?): Cancellable {
        return RideModel.getHistoryTrack(machineId, startTime, endTime)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onError = {
                            ErrHandler.getErrMsg(it).let {
                                getView().showErrMsg(it)
                            }
                        },
                        onNext = { track ->
                            getView().onGetHistoryTrackSuccess(track)
                        }
                ).toCancelable()
    }
}
