/*
 * Sends the user code, the last known coordinates and the configured map type to the server as a
 * fire-and-forget request.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.config.FlavorConfig
import io.reactivex.rxkotlin.subscribeBy

object LastScanInfoModel {

    fun uploadLastScanInfo(userCode: String) {
        val mapType = FlavorConfig.mapFactory.mapType
        // Uses LocationModel's cached fix instead of asking for a new one, so latitude and
        // longitude go up as null if no fix has arrived yet.
        val lastLocation = LocationModel.lastLocation
        // The subscription is not kept, and the empty onError handler discards failures so they
        // never reach the caller.
        RxUtil.requestNetwork(
            RetrofitClient.client.uploadLastScanInfo(
                Glob.token,
                userCode,
                lastLocation?.latitude,
                lastLocation?.longitude,
                mapType
            )
        ).compose(RxUtil.applySchedulers()).subscribeBy(onError = {})
    }

}
