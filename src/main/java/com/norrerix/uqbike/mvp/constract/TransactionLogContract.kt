/*
 * Transaction-log contract: the Presenter loads entries with no paging argument, returning a
 * Cancellable, and the View receives each batch of TransactionLog together with a lastLoaded flag.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.TransactionLog
import com.norrerix.uqbike.functions.Cancellable

interface TransactionLogContract {
    interface View : BaseView {
        fun onGetTransactionLogSuccess(transactionLogs: List<TransactionLog>, lastLoaded: Boolean)
    }
    interface Presenter : BasePresenter<View> {
        fun getTransactionLog(): Cancellable
    }
}
