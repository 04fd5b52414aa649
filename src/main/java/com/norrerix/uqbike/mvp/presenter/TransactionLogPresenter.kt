/*
 * Pages through transaction log entries eight at a time. Each getTransactionLog call fetches the
 * page in currentPage, appends the rows to data and passes the full list with an end flag to the
 * view. A failure shows the error message and keeps the counter, so the same page is requested
 * again on the next call.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.bean.TransactionLog
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.TransactionLogContract
import com.norrerix.uqbike.mvp.model.TransactionLogModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * 交易记录
 */
class TransactionLogPresenter(private val view: TransactionLogContract.View) : TransactionLogContract.Presenter {

    override fun getView() = view
    private val compositeDisposable = CompositeDisposable()

    //当前页码
    private var currentPage: Int = 1

    //每页条数
    private val pageSize: Int = 8
    /**
     * Accumulates all loaded entries across pages; this class never clears it, and the same
     * instance goes to the view on each success.
     */
    private val data: MutableList<TransactionLog> = mutableListOf()

    override fun onCreate() {

    }

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun getTransactionLog(): Cancellable {
        return getTransactionLog(pageSize, currentPage)
    }

    private fun getTransactionLog(pageSize: Int, currentPage: Int): Cancellable {
        // After a successful page the counter moves to the requested page plus one. With pageSize
        // 8, a reply of 5 entries sets the end flag to true, while exactly 8 leaves it false.
        return TransactionLogModel.getTransactionLog(currentPage, pageSize, null)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = {
                            data.addAll(it)
                            view.onGetTransactionLogSuccess(data, it.size < pageSize)
                            this@TransactionLogPresenter.currentPage = currentPage + 1
                        },
                        onError = {
                            view.showErrMsg(ErrHandler.getErrMsg(it))
                        }
                ).toCancelable()
    }
}
