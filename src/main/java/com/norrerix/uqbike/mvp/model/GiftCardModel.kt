/*
 * Redeems a gift card by its number and lists the gift cards of an ad account. Both requests send
 * the token, platform id, location and current map type through the shared RxUtil wrapping.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.GiftCard
import com.norrerix.uqbike.config.FlavorConfig

import io.reactivex.Observable

object GiftCardModel {

    /**
     * cardNO is required, while either coordinate may be sent as null.
     */
    fun exchangeGiftCard(cardNO: String, lat: Double?, lon: Double?): Observable<Unit> {
        val mapType = FlavorConfig.mapFactory.mapType
        return RxUtil.requestNetwork(RetrofitClient.client
            .exchangeGiftCard(Glob.token, cardNO, FlavorConfig.NET.PLATFORM_ID, lat, lon, mapType))
            .compose(RxUtil.applySchedulers())
    }

    fun getGiftCards(adAccountId: String?, lat: Double?, lon: Double?): Observable<List<GiftCard>> {
        val mapType = FlavorConfig.mapFactory.mapType
        return RxUtil.requestNetwork(RetrofitClient.client
            .getGiftCards(Glob.token, FlavorConfig.NET.PLATFORM_ID, adAccountId, lat, lon, mapType))
            .compose(RxUtil.applySchedulers())
    }

}
