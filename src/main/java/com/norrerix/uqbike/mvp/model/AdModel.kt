/*
 * Requests the advertising list near an optional position, sending the global token, platform id
 * and current map type with the coordinates, wrapped by RxUtil.requestNetwork and its scheduler
 * transformer.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.Advertising
import com.norrerix.uqbike.config.FlavorConfig
import io.reactivex.Observable

object AdModel {
    fun getAdvertising(lat: Double?, lon: Double?): Observable<List<Advertising>> =
            RxUtil.requestNetwork(RetrofitClient.client.getAdvertising(Glob.token, FlavorConfig.NET.PLATFORM_ID, lat, lon, FlavorConfig.mapFactory.mapType))
                    .compose(RxUtil.applySchedulers())
}
