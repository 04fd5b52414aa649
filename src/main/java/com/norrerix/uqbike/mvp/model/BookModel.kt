/*
 * Books a bike by code, cancels the booking and reads booking info, each a token-authenticated
 * request through RxUtil with its scheduler transformer.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.network.UResponse
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.BookInfo
import io.reactivex.Observable

object BookModel {
    //预约车辆
    fun bookBike(userCode: String?): Observable<UResponse<Unit>> {
        return RxUtil.requestNetwork(RetrofitClient.client.bookBike(Glob.token, userCode).map {
            // The received response itself becomes the result of a new UResponse that keeps its
            // result code and error fields.
            UResponse(it.resultCode, it, it.errCode, it.errMsg)
        }).compose(RxUtil.applySchedulers())
    }

    //取消预约
    fun cancelBookBike(): Observable<Unit> {
        return RxUtil.requestNetwork(RetrofitClient.client.cancelBookBike(Glob.token)
        ).compose(RxUtil.applySchedulers())
    }

    //获取预约信息
    fun getBookInfo(): Observable<UResponse<BookInfo?>> {
        return RxUtil.requestNetwork(RetrofitClient.client.getBookInfo(Glob.token).map {
            // This uses the same rewrapping as bookBike, so the caller receives the whole response
            // as the result.
            UResponse(it.resultCode, it, it.errCode, it.errMsg)
        }).compose(RxUtil.applySchedulers())
    }
}
