/*
 * Exposes ride calls as RxJava Observables: the dispatch check, borrow, temporary park, continue
 * and return steps, plus ride history, park info, history track and bike command requests. Every
 * method builds a RetrofitClient.client call with Glob.token, runs it through
 * RxUtil.requestNetwork and composes RxUtil.applySchedulers. The object holds no state of its own.
 * The useBle flag is forwarded unchanged on the borrow, park, continue and return calls.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.maintenance.config.Constant
import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.network.UResponse
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.DispatchInfo
import com.norrerix.uqbike.bean.ParkInfo
import com.norrerix.uqbike.bean.RidingRecord
import com.norrerix.uqbike.bean.Track
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.network.BorrowResponse

import io.reactivex.Observable

object RideModel {


    fun checkDispatch(lat: Double?, lon: Double?): Observable<DispatchInfo>
            = RxUtil.requestNetwork(RetrofitClient.client.checkDispatch(Glob.token, lat, lon, FlavorConfig.mapFactory.mapType))
            .compose(RxUtil.applySchedulers())

    fun borrowBike(userCode: String, useBle: Boolean): Observable<String>
            = RxUtil.requestNetwork(RetrofitClient.client.borrowBike(Glob.token, userCode, useBle)).compose(RxUtil.applySchedulers())

    /**
     * The last argument is true only when the active map type is Constant.MapType.BAIDU, and
     * checkInParkPoint sends the same flag. dispatchType may be null and is forwarded unchanged.
     */
    fun returnBike(lat: Double?, lng: Double?, dispatchType: Int?, useBle: Boolean): Observable<Int>
            = RxUtil.requestNetwork(RetrofitClient.client.returnBike(Glob.token, useBle, lat, lng, dispatchType
            , FlavorConfig.mapFactory.mapType == Constant.MapType.BAIDU))
            .compose(RxUtil.applySchedulers())

    fun temporaryPark(useBle: Boolean): Observable<Unit>
            = RxUtil.requestNetwork(RetrofitClient.client.temporaryPark(Glob.token, useBle)).compose(RxUtil.applySchedulers())

    fun continueRide(useBle: Boolean): Observable<Unit>
            = RxUtil.requestNetwork(RetrofitClient.client.continueRide(Glob.token, useBle)).compose(RxUtil.applySchedulers())

    fun getBorrowing(): Observable<BorrowResponse<RidingRecord>>
            = RxUtil.requestNetwork(RetrofitClient.client.getBorrowing(Glob.token).map {
        // The raw response is rewrapped as the data of a new UResponse that keeps its own
        // resultCode, errCode and errMsg. The value emitted after requestNetwork is therefore the
        // whole BorrowResponse rather than an inner field. getParkInfo uses the same pattern for
        // ParkInfo.
        UResponse(it.resultCode, it, it.errCode, it.errMsg)
    }).compose(RxUtil.applySchedulers())

    /**
     * The service takes rowCount before pageNO, which is the reverse of this method's parameter
     * order.
     */
    fun getRideRecord(pageNO: Int, rowCount: Int): Observable<List<RidingRecord>> = RxUtil.requestNetwork(RetrofitClient.client.getRideRecord(Glob.token, rowCount, pageNO)).compose(RxUtil.applySchedulers())

    fun getParkInfo(): Observable<UResponse<ParkInfo>> = RxUtil.requestNetwork(RetrofitClient.client.getParkInfo(Glob.token).map {
        UResponse(it.resultCode, it, it.errCode, it.errMsg)
    }).compose(RxUtil.applySchedulers())

    /**
     * 获取用于绘制的历史轨迹
     */
    fun getHistoryTrack(machineId: String?, startTime: String?, endTime: String?): Observable<List<Track>> = RxUtil.requestNetwork(RetrofitClient.client
            .getHistoryTrack(Glob.token, FlavorConfig.mapFactory.mapType
                    , machineId, startTime, endTime))
            .compose(RxUtil.applySchedulers())


    /**
     * 检测是否在停车点内
     * @param userCode
     * @param lat
     * @param lon
     */
    fun checkInParkPoint(userCode: String, lat: Double?, lon: Double?): Observable<Boolean>
            = RxUtil.requestNetwork(RetrofitClient.client
            .checkInParkPoint(Glob.token, userCode, lat, lon, FlavorConfig.mapFactory.mapType == Constant.MapType.BAIDU))
            .compose(RxUtil.applySchedulers())

    /**
     * Uses the same endpoint as sendCommand with the type fixed to "control"; the return type is
     * inferred from the client call.
     */
    fun sendCtrlCommand(userCode: String?, paramName: String)
            = RxUtil.requestNetwork(RetrofitClient.client
            .sendCommand(Glob.token, userCode, "control", paramName))
            .compose(RxUtil.applySchedulers())

    fun sendCommand(userCode: String, type: String, paramName: String)
            = RxUtil.requestNetwork(RetrofitClient.client
            .sendCommand(Glob.token, userCode, type, paramName))
            .compose(RxUtil.applySchedulers())

}
