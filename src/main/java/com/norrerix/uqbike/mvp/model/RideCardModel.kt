/*
 * Wraps the ride-card endpoints of RetrofitClient.client as RxJava Observables, each built with
 * Glob.token and passed through RxUtil.requestNetwork and then RxUtil.applySchedulers. The two
 * list queries page with pageNO and rowCount and also send the platform id, an optional location
 * and the current map type. The two order calls send only the card id and an optional ad account
 * id.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.RideCard
import com.norrerix.uqbike.bean.RideCardRecord
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.pay.wxpay.Pay

import io.reactivex.Observable

/**
 * Holds no state; Glob.token is read each time a method is called, so a request uses whatever
 * token is current at that moment.
 */
object RideCardModel {

    /**
     * lat and lon may be null and are forwarded as given, alongside
     * FlavorConfig.mapFactory.mapType.
     */
    fun getRideCard(pageNO: Int, rowCount: Int, lat: Double?, lon: Double?): Observable<List<RideCard>> {
        return RxUtil.requestNetwork(RetrofitClient.client.getRideCard(Glob.token, pageNO
                , rowCount, FlavorConfig.NET.PLATFORM_ID, lat, lon, FlavorConfig.mapFactory.mapType))
                .compose(RxUtil.applySchedulers())
    }

    fun getRideCardRecord(pageNO: Int, rowCount: Int, lat: Double?, lon: Double?): Observable<List<RideCardRecord>>
            = RxUtil.requestNetwork(RetrofitClient.client.getRideCardRecord(Glob.token, pageNO, rowCount, FlavorConfig.NET.PLATFORM_ID, lat, lon, FlavorConfig.mapFactory.mapType))
            .compose(RxUtil.applySchedulers())

    /**
     * 创建微信支付骑行卡订单
     */
    fun createWechatRideCardOrder(adAccountId: String?, rideCardId: Int): Observable<Pay>
            = RxUtil.requestNetwork(RetrofitClient.client.createWechatRideCardOrder(Glob.token, adAccountId, rideCardId))
            .compose(RxUtil.applySchedulers())

    /**
     * 创建支付宝支付骑行卡订单
     */
    fun createAlipayRideCardOrder(adAccountId: String?, rideCardId: Int): Observable<String>
            = RxUtil.requestNetwork(RetrofitClient.client.createAlipayRideCardOrder(Glob.token, adAccountId, rideCardId))
            .compose(RxUtil.applySchedulers())


}
