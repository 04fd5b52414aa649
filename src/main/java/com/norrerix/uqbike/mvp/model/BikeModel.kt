/*
 * Queries bike state over the network in several ways, each built from a RetrofitClient call
 * wrapped by RxUtil.requestNetwork and its scheduler transformer, with the platform id, token and
 * map type read from global config at call time.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.network.UResponse
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.config.FlavorConfig
import io.reactivex.Observable

object BikeModel {
    //通过停车点id获取车辆状态列表
    fun getBikeStateByPointId(parkPointId: Int): Observable<List<BikeState>> {
        return RxUtil.requestNetwork(RetrofitClient.client.getBikeStateByPointId(FlavorConfig.NET.PLATFORM_ID, parkPointId, FlavorConfig.mapFactory.mapType))
                .compose(RxUtil.applySchedulers())
    }

    //根据车码获取车辆状态
    fun getBikeStateByUserCode(userCode: String?): Observable<UResponse<BikeState?>> {
        return RxUtil.requestNetwork(RetrofitClient.client.getBikeStateByMachineNO(Glob.token, userCode, FlavorConfig.mapFactory.mapType).map {
            // When a state is returned, the queried code is written onto it before the response is
            // rewrapped with its original result code and error fields.
            UResponse(it.resultCode, it.apply { result?.userCode = userCode }, it.errCode, it.errMsg)
        }
        ).compose(RxUtil.applySchedulers())
    }

    //检查车辆是否支持停车语音
    fun checkSupportParkVoice(userCode: String?): Observable<Boolean> {
        return RxUtil.requestNetwork(RetrofitClient.client.checkSupportParkVoice(Glob.token, userCode)
                .compose(RxUtil.applySchedulers()))
    }

    //获取附近车辆
    fun getNearBikes(lat: Double, lon: Double, radius: Int): Observable<List<BikeState>> {
        val mapType = FlavorConfig.mapFactory.mapType
        // A null Glob.adDeposit sends a null account id, and the same map type fills two
        // parameters.
        return RxUtil.requestNetwork(RetrofitClient.client.getNearBikes(FlavorConfig.NET.PLATFORM_ID, Glob.adDeposit?.accountId, radius, lat, lon, mapType, mapType))
                .compose(RxUtil.applySchedulers())
    }
}
