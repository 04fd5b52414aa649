/*
 * Fetches one page of transaction log entries from the server using the token held in Glob, then
 * runs the request through RxUtil's network wrapper and schedulers.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.TransactionLog
import io.reactivex.Observable

object TransactionLogModel {
    fun getTransactionLog(pageNO: Int, rowCount: Int, type: Int?): Observable<List<TransactionLog>> {
        return RxUtil.requestNetwork(RetrofitClient.client.getTransactionLog(Glob.token, pageNO, rowCount, type))
            .compose(RxUtil.applySchedulers())
    }
}
