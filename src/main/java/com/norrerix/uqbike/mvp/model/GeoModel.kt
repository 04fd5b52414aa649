/*
 * Requests nearby geo data and the ad account fee, each sending the token and current map type
 * through the shared RxUtil request and scheduler wrapping.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.network.UResponse
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.Geo
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.network.AdAccountFeeResponse

import io.reactivex.Observable

object GeoModel {

    fun getNearGeo(lat: Double?, lon: Double?, radius: Int?): Observable<List<Geo>> {
        val mapType = FlavorConfig.mapFactory.mapType
        // The account id is null whenever Glob.adDeposit is null, and the single response is
        // wrapped in a one-element list to match the List return type.
        return RxUtil.requestNetwork(RetrofitClient.client
            .getNearGeo(Glob.token, FlavorConfig.NET.PLATFORM_ID, Glob.adDeposit?.accountId, lat, lon, mapType))
            .map { listOf(it) }
            .compose(RxUtil.applySchedulers())
    }

    fun getAdAccountFee(userCode: String?): Observable<AdAccountFeeResponse<Void>> {
        val mapType = FlavorConfig.mapFactory.mapType
        return RxUtil.requestNetwork(RetrofitClient.client
            .getAdAccountFee(Glob.token, userCode, mapType)
            .map {
                // The raw response becomes the result of a UResponse that carries the response's
                // own result code, error code and message.
                UResponse(it.resultCode, it, it.errCode, it.errMsg)
            })
            .compose(RxUtil.applySchedulers())
    }

}
