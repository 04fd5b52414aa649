/*
 * Fetches prohibited areas within a radius of a point, sending Glob.token, an optional account id
 * and the current map type.
 */
package com.norrerix.uqbike.mvp.model

import android.annotation.SuppressLint
import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.ProhibitArea
import com.norrerix.uqbike.config.FlavorConfig
import io.reactivex.Observable

@SuppressLint("StaticFieldLeak")
object ProhibitAreaModel {

    fun getNearProhibitAreas(adAccountId: String?,lat:Double, lon:Double, radius:Int): Observable<List<ProhibitArea>> {
        // The client takes longitude before latitude, so the swapped order against the parameter
        // list is intended.
        return RxUtil.requestNetwork(RetrofitClient.client.getNearProhibitAreas(Glob.token,adAccountId,lon,lat,radius,FlavorConfig.mapFactory.mapType))
                .compose(RxUtil.applySchedulers())
    }

}
