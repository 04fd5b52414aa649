/*
 * Loads the rider's VIP card purchase records page by page, keeping every page loaded so far in
 * one list. Each load first fetches the deposit record to get the accountId, then requests the
 * next page. On success the new rows are appended and the whole list goes to the view. The page
 * counter moves forward only after a page arrives, so a failed request is retried at the same
 * page.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.bean.VipCardRecord
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.VipCardRecordContract
import com.norrerix.uqbike.mvp.model.DepositModel
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.VipCardModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class VipCardRecordPresenter(private val view: VipCardRecordContract.View) : VipCardRecordContract.Presenter {

    override fun getView() = view
    private val compositeDisposable = CompositeDisposable()
    private val pageSize = 10
    private var currentPage = 1
    /**
     * Grows with every page and is never cleared here; the view receives this same list instance
     * each time.
     */
    private val data = mutableListOf<VipCardRecord>()

    /**
     * Resolved once on first use, so all later pages reuse that first location even if the rider
     * moves.
     */
    private val location by lazy { LocationModel.lastLocation }

    override fun onCreate() {

    }

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun getVipCardRecord(): Cancellable {
        return getVipCardRecord(pageSize, currentPage)
    }

    private fun getVipCardRecord(pageSize: Int, pageNum: Int): Cancellable {
        return getDeposit()
            .flatMap { VipCardModel.getVipCardRecord(pageNum, pageSize, it.result?.accountId) }
            .addToComposite(compositeDisposable)
            .subscribeBy(onError = {
                view.showErrMsg(ErrHandler.getErrMsg(it))
            }, onNext = {
                data.addAll(it)
                view.onGetVipCardRecordSucceed(data, it.size < pageSize)
                currentPage = pageNum + 1
            })
            .toCancelable()
    }

    private fun getDeposit() = DepositModel.getDeposit(location?.latitude, location?.longitude)
}
