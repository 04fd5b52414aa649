/*
 * Pages through the user's riding records. Each getRidingRecord call asks the model for the page
 * held in currentPage, appends the rows to data and gives the view the whole list plus an end
 * flag. On failure the error text is shown and the counter stays put, so the next call retries
 * that page.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.bean.RidingRecord
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.RidingRecordContract
import com.norrerix.uqbike.mvp.model.RideModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * 骑行记录
 */
class RidingRecordPresenter(private val view: RidingRecordContract.View) : RidingRecordContract.Presenter {

    override fun getView() = view
    private val compositeDisposable = CompositeDisposable()

    //当前页码
    private var currentPage: Int = 1

    //每页条数
    private val pageSize: Int = 10
    /**
     * Collects every page loaded so far and is never emptied here; the view always receives this
     * same list.
     */
    private val data: MutableList<RidingRecord> = mutableListOf()

    override fun onCreate() {

    }

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun getRidingRecord(): Cancellable {
        return getRidingRecord(pageSize, currentPage)
    }

    private fun getRidingRecord(pageSize: Int, currentPage: Int): Cancellable {
        // On success the counter becomes the requested page plus one, so page 3 leads to 4. The
        // flag is true for a short page, for example 4 rows against pageSize 10.
        return RideModel.getRideRecord(currentPage, pageSize)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = {
                            data.addAll(it)
                            view.onGetRidingRecordSuccess(data, it.size < pageSize)
                            this@RidingRecordPresenter.currentPage = currentPage + 1
                        },
                        onError = {
                            view.showErrMsg(ErrHandler.getErrMsg(it))
                        }
                ).toCancelable()
    }
}
