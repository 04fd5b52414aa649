/*
 * Fetches deposit info for a location and keeps the last response in memory and the last non-null
 * result in adDeposit. getDeposit makes a LatLng key only when both coordinates are present, and
 * it returns the cached response when useCache allows. Otherwise getDepositFromNetwork asks the
 * server, stores the response under that key, saves any result and emits GET_AD_DEPOSIT.
 * returnDeposit is a plain request with no caching.
 */
package com.norrerix.uqbike.mvp.model

import android.util.LruCache

import com.norrerix.maintenance.config.Constant
import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.network.UResponse
import com.norrerix.maintenance.utils.LocalLoader
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.config.FlavorConfig

import com.lsxiao.apollo.core.Apollo

import io.reactivex.Observable

object DepositModel {

    /**
     * Reads and writes of this property go through LocalLoader under the AD_DEPOSIT key.
     */
    var adDeposit by LocalLoader<AdDeposit>(Constant.SpKey.AD_DEPOSIT, AdDeposit::class.java)

    /**
     * Capacity 1, so only the most recent location's response is kept, and a new key evicts it.
     */
    private val cache = LruCache<LatLng, UResponse<AdDeposit>>(1)

    fun getDeposit(lat: Double?, lon: Double?, useCache: Boolean = true): Observable<UResponse<AdDeposit>> {
        val latLng = if (lat != null && lon != null) {
            LatLng(lat, lon)
        } else {
            null
        }
        // LruCache rejects null keys, so a missing coordinate skips the lookup; getDeposit(30.0,
        // null) always hits the network and its response is never cached.
        val cached = if (latLng != null) {
            cache[latLng]
        } else {
            null
        }
        return if (useCache && cached != null) {
            Observable.just(cached)
        } else {
            getDepositFromNetwork(lat, lon, latLng)
        }
    }

    private fun getDepositFromNetwork(lat: Double?, lon: Double?, cacheKey: LatLng?): Observable<UResponse<AdDeposit>> {
        val mapType = FlavorConfig.mapFactory.mapType
        return RxUtil.requestNetwork(RetrofitClient.client
            .getDeposit(Glob.token, FlavorConfig.NET.PLATFORM_ID, lat, lon, mapType)
            .map {
                UResponse(it.resultCode, it, it.errCode, it.errMsg)
            })
            .compose(RxUtil.applySchedulers())
            .doOnNext {
                if (cacheKey != null) {
                    cache.put(cacheKey, it)
                }
                // Every response is cached, even one with a null result, but only a non-null
                // result replaces adDeposit and fires the event.
                it.result?.let {
                    adDeposit = it
                    Apollo.emit(Constant.Event.GET_AD_DEPOSIT)
                }
            }
    }

    fun returnDeposit(): Observable<Unit> {
        return RxUtil.requestNetwork(RetrofitClient.client
            .returnDeposit(Glob.token))
            .compose(RxUtil.applySchedulers())
    }
}
