/*
 * Requests the coupon list for an optional position, sending the global token, platform id and
 * current map type, through RxUtil.requestNetwork and its scheduler transformer, as AdModel does
 * for advertising.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.Coupon
import com.norrerix.uqbike.config.FlavorConfig
import io.reactivex.Observable

object CouponModel {
    fun getCoupon(lat: Double?, lon: Double?): Observable<List<Coupon>> =
            RxUtil.requestNetwork(RetrofitClient.client.getCoupon(Glob.token, FlavorConfig.NET.PLATFORM_ID, lat, lon, FlavorConfig.mapFactory.mapType))
                    .compose(RxUtil.applySchedulers())
}
