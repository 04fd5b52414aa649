/*
 * Exposes the membership endpoints of the shared Retrofit client as Observables: a check keyed by
 * machine number, paged fee lists and fee records, and WeChat or Alipay orders for a chosen fee.
 * Every call passes Glob.token first, goes through RxUtil.requestNetwork, and is composed with
 * RxUtil.applySchedulers.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.MemberFee
import com.norrerix.uqbike.bean.MemberFeeRecord
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.pay.wxpay.Pay
import io.reactivex.Observable

object MemberFeeModel {

    fun isMember(machineNO: String?): Observable<Int> {
        return RxUtil.requestNetwork(
            RetrofitClient.client.isMember(
                Glob.token,
                machineNO
            )
        ).compose(RxUtil.applySchedulers())
    }

    /**
     * pageNO and rowCount page the result. lat and lon may be null and are sent unchanged,
     * together with the platform id and the map type.
     */
    fun getMemberFee(
        pageNO: Int,
        rowCount: Int,
        lat: Double?,
        lon: Double?
    ): Observable<List<MemberFee>> {
        // Read on each call, so the request follows whatever map factory is configured at that
        // moment.
        val mapType = FlavorConfig.mapFactory.mapType
        return RxUtil.requestNetwork(
            RetrofitClient.client.getMemberFee(
                Glob.token,
                pageNO, rowCount, FlavorConfig.NET.PLATFORM_ID, lat, lon, mapType
            )
        ).compose(RxUtil.applySchedulers())
    }

    /**
     * Same parameters and request shape as getMemberFee, sent to the record endpoint instead.
     */
    fun getMemberFeeRecord(
        pageNO: Int,
        rowCount: Int,
        lat: Double?,
        lon: Double?
    ): Observable<List<MemberFeeRecord>> {
        val mapType = FlavorConfig.mapFactory.mapType
        return RxUtil.requestNetwork(
            RetrofitClient.client.getMemberFeeRecord(
                Glob.token,
                pageNO, rowCount, FlavorConfig.NET.PLATFORM_ID, lat, lon, mapType
            )
        ).compose(RxUtil.applySchedulers())
    }

    /**
     * The WeChat order returns a Pay object, while the Alipay variant below returns a String, so
     * the two results are handled differently.
     */
    fun createWechatMemberOrder(adAccountId: String?, memberFeeId: Int): Observable<Pay> {
        return RxUtil.requestNetwork(
            RetrofitClient.client.createWechatMemberOrder(
                Glob.token,
                adAccountId, memberFeeId
            )
        ).compose(RxUtil.applySchedulers())
    }

    fun createAlipayMemberOrder(adAccountId: String?, memberFeeId: Int): Observable<String> {
        return RxUtil.requestNetwork(
            RetrofitClient.client.createAlipayMemberOrder(
                Glob.token,
                adAccountId, memberFeeId
            )
        ).compose(RxUtil.applySchedulers())
    }

}
