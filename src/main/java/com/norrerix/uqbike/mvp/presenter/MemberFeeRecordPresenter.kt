/*
 * Loads member-fee payment records page by page and keeps every loaded record in one list, which
 * is handed back to the view in full after each success. The page number advances only when a
 * response succeeds, so after a failure the next call asks for the same page again.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.bean.MemberFeeRecord
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.MemberFeeRecordContract
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.MemberFeeModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class MemberFeeRecordPresenter(private val view: MemberFeeRecordContract.View) : MemberFeeRecordContract.Presenter {

    private val compositeDisposable = CompositeDisposable()
    private var currentPage = 1
    /**
     * With Int.MAX_VALUE, any returned list is shorter than the page size, so the first successful
     * response already tells the view there is nothing more to load.
     */
    private val pageSize = Int.MAX_VALUE
    private val data = mutableListOf<MemberFeeRecord>()
    /**
     * Read once, on the first request; later location changes are not seen by the following pages.
     */
    private val location by lazy { LocationModel.lastLocation }

    override fun getView() = view

    override fun onCreate() {

    }

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    override fun getMemberFeeRecord(): Cancellable {
        // The first call sends page 1; on success currentPage becomes 2.
        return getMemberFeeRecord(pageSize, currentPage)
    }

    private fun getMemberFeeRecord(pageSize: Int, currentPage: Int): Cancellable {
        val observable = MemberFeeModel.getMemberFeeRecord(currentPage, pageSize,
                location?.latitude, location?.longitude)
                .addToComposite(compositeDisposable)
        return observable.subscribeBy(onNext = {
            data.addAll(it)
            // A page shorter than the page size means there is nothing more to load
            view.onGetMemberFeeRecordSucceed(data, it.size < pageSize)
            this.currentPage = currentPage + 1
        }, onError = {
            view.showErrMsg(ErrHandler.getErrMsg(it))
        }).toCancelable()
    }

}
