/*
 * Pages through ride card records. Each getRideCardRecord call asks for the page held in
 * currentPage, appends the rows to data and sends the whole list plus an end flag to the view. A
 * failure only reports the error and leaves the counter alone, so the next call asks for the same
 * page again.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.bean.RideCardRecord
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.map.bean.Location
import com.norrerix.uqbike.mvp.constract.RideCardRecordContract
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.RideCardModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * 畅骑卡记录
 */
class RideCardRecordPresenter(private val view: RideCardRecordContract.View) : RideCardRecordContract.Presenter {

    override fun getView() = view
    private val compositeDisposable = CompositeDisposable()

    //当前页码
    private var currentPage: Int = 1

    //每页条数
    private val pageSize: Int = 10
    /**
     * Grows with every successful page and is not cleared by this class; the same list instance is
     * passed to the view each time.
     */
    private val data: MutableList<RideCardRecord> = mutableListOf()
    /**
     * Resolved once on the first request, so later pages reuse those coordinates even if the last
     * location changes meanwhile.
     */
    private val location: Location? by lazy {
        LocationModel.lastLocation
    }

    override fun onCreate() {

    }

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun getRideCardRecord(): Cancellable {
        return getRideCardRecord(pageSize, currentPage)
    }

    private fun getRideCardRecord(pageSize: Int, currentPage: Int): Cancellable {
        // The counter becomes the page just requested plus one, so page 1 leads to 2. The flag is
        // true when fewer than pageSize rows arrive, for example 7 of 10.
        return RideCardModel.getRideCardRecord(currentPage, pageSize, location?.latitude, location?.longitude)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = {
                            data.addAll(it)
                            view.onGetRideCardRecordSucceed(data, it.size < pageSize)
                            this@RideCardRecordPresenter.currentPage = currentPage + 1
                        },
                        onError = {
                            view.showErrMsg(ErrHandler.getErrMsg(it))
                        }
                ).toCancelable()
    }

}
