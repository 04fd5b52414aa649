/*
 * Exposes the message endpoints as Observables for listing messages, marking one read and counting
 * them, each authenticated with Glob.token.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.Message
import io.reactivex.Observable

object MessageModel {

    /**
     * The nullable filters are forwarded as given, null included, and rowCount is sent with every
     * request.
     */
    fun getMessage(
        msgState: Int?,
        msgType: Int?,
        userMsgId: Int?,
        rowCount: Int
    ): Observable<List<Message>> {
        return RxUtil.requestNetwork(
            RetrofitClient.client.getMessage(Glob.token, msgState, msgType, userMsgId, rowCount)
        ).compose(RxUtil.applySchedulers())
    }

    /**
     * Typed as Unit, so subscribers learn only whether the call succeeded or failed.
     */
    fun readMessage(userMsgId: Int?): Observable<Unit> {
        return RxUtil.requestNetwork(
            RetrofitClient.client.readMessage(Glob.token, userMsgId)
        )
            .compose(RxUtil.applySchedulers())
    }

    /**
     * Unlike getMessage, msgState cannot be null here, while msgType still can.
     */
    fun getMessageCount(msgState: Int, msgType: Int?): Observable<Int> {
        return RxUtil.requestNetwork(
            RetrofitClient.client.getMessageCount(Glob.token, msgState, msgType)
        ).compose(RxUtil.applySchedulers())
    }
}
