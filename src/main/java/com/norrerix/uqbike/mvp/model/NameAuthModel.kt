/*
 * Submits an ID number and a name for name authentication and reports only success or failure.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.network.UResponse
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import io.reactivex.Observable

object NameAuthModel {

    fun nameAuth(idNO: String, name: String): Observable<Unit> {
        return RxUtil.requestNetwork(
            RetrofitClient.client.nameAuth(Glob.token, idNO, name).map {
                return@map UResponse(it.resultCode, Unit, it.errCode, it.errMsg)
            }
        ).compose(RxUtil.applySchedulers())
    }
}
