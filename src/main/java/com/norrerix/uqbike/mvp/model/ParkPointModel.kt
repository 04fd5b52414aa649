/*
 * Queries park points near a position, the single nearest point and a point's images, and submits
 * a request for a new site. Except for the image query, each call sends Glob.token, the platform
 * id and the current map type, and all go through RxUtil.requestNetwork and applySchedulers.
 */
package com.norrerix.uqbike.mvp.model

import android.annotation.SuppressLint
import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.ParkPoint
import com.norrerix.uqbike.bean.ParkPointImage
import com.norrerix.uqbike.config.FlavorConfig
import io.reactivex.Observable

/**
 * 停车点
 */
@SuppressLint("StaticFieldLeak")
object ParkPointModel {

    /**
     * 查询附近停车点
     */
    fun getNearParkPoints(
        lat: Double,
        lon: Double,
        radius: Int
    ): Observable<List<ParkPoint>> {
        // Longitude goes before latitude here; the account id comes from Glob.adDeposit and is
        // sent as null when no deposit info is loaded.
        return RxUtil.requestNetwork(
            RetrofitClient.client.getNearParkPoints(
                Glob.token,
                FlavorConfig.NET.PLATFORM_ID,
                Glob.adDeposit?.accountId,
                lon,
                lat,
                radius,
                FlavorConfig.mapFactory.mapType
            )
        )
            .compose(RxUtil.applySchedulers())
    }

    fun getNearestParkPoint(
        lat: Double,
        lon: Double
    ): Observable<ParkPoint> {
        // Uses the same longitude-then-latitude order, with no account id or radius.
        return RxUtil.requestNetwork(
            RetrofitClient.client.getNearestParkPoint(
                Glob.token,
                FlavorConfig.NET.PLATFORM_ID,
                lon,
                lat,
                FlavorConfig.mapFactory.mapType
            )
        )
            .compose(RxUtil.applySchedulers())
    }

    fun getParkPointImages(parkPointId: Int?): Observable<List<ParkPointImage>> {
        // The only call here sent without a token or platform id.
        return RxUtil.requestNetwork(RetrofitClient.client.getParkPointImages(parkPointId))
            .compose(RxUtil.applySchedulers())
    }

    fun applyForSites(lat: Double, lon: Double, reason: String): Observable<Unit> {
        // Latitude comes before longitude here, the reverse of the queries above, so keep each
        // call's own order when editing.
        return RxUtil.requestNetwork(
            RetrofitClient.client.applyForSites(
                Glob.token,
                FlavorConfig.NET.PLATFORM_ID,
                lat,
                lon,
                reason,
                FlavorConfig.mapFactory.mapType
            )
        )
            .compose(RxUtil.applySchedulers())
    }

}
