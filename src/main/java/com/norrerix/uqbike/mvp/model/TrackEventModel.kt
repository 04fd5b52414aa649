/*
 * Sends tracking events to the server: app opening, pre-borrow, and time spent on a screen. The
 * open-app event is driven by the Apollo event bus, fires once on the first GET_AD_DEPOSIT event
 * and is subscribed here. The other two return Observables that callers must subscribe to. Each
 * request carries Glob.token and passes through RxUtil.requestNetwork and applySchedulers.
 */
package com.norrerix.uqbike.mvp.model

import com.lsxiao.apollo.core.annotations.Receive
import com.lsxiao.apollo.core.annotations.Take
import com.norrerix.maintenance.config.Constant
import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.utils.DeviceUtils
import com.norrerix.uqbike.utils.NetworkUtils

import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

object TrackEventModel {

    /**
     * 接收第一次获取到广告押金的通知
     */
    @Receive(Constant.Event.GET_AD_DEPOSIT)
    @Take(1)
    fun onFirstGetAdDeposit() {
        // Nothing is sent when Glob.adDeposit or its accountId is null.
        Glob.adDeposit?.accountId?.let {
            // The empty onError keeps a failed tracking request from surfacing as an unhandled Rx
            // error.
            trackOpenAppEvent(it).subscribeBy(onError = {})
        }
    }

    /**
     * 统计 打开 app 事件
     * @param adAccountId 账户id
     */
    private fun trackOpenAppEvent(adAccountId: String): Observable<Unit> {
        val mapType = FlavorConfig.mapFactory.mapType
        // When there is no last location, latitude and longitude are sent as null.
        val lastLocation = LocationModel.lastLocation
        return RxUtil.requestNetwork(RetrofitClient.client
                .trackOpenAppEvent(Glob.token, adAccountId
                        , lastLocation?.latitude, lastLocation?.longitude, mapType))
                .compose(RxUtil.applySchedulers())
    }

    /**
     * 统计 预开锁 事件
     * @param userCode 车机码
     */
    fun trackPreBorrowEvent(userCode: String): Observable<Unit> {
        return RxUtil.requestNetwork(RetrofitClient.client.trackPreBorrowEvent(Glob.token, userCode))
                .compose(RxUtil.applySchedulers())
    }

    /**
     * 统计打开某个界面的时长
     * @param userCode 车机码
     * @param type 页面类型
     *      *  1.选择车辆页面
     *      *  2.选择车辆所在哪一步
     *      *  3.扫码页面
     *      *  4.扫码拍照界面
     *      *  5.密码预开锁界面
     *      *  6.开锁界面
     *      *  7.密码开锁界面
     *      *  8.正在骑行
     * @param startTime 开始时间时间戳
     * @param endTime 结束时间时间戳
     * @param time 进入连续手动输入车辆ID界面（type=2）到点击下一步间隔时间(s)
     */
    fun trackEventTime(userCode: String?, type: Int, startTime: Long, endTime: Long, time: Long): Observable<Unit> {
        // Device details are gathered at call time: manufacturer and model joined by a space,
        // "Android " followed by the SDK version, and the network type name. The version string
        // sent with them is a fixed literal.
        val phoneModel = DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel()
        val osVersion = "Android " + DeviceUtils.getSDKVersion()
        val netWork = NetworkUtils.getNetworkTypeName()
        return RxUtil.requestNetwork(RetrofitClient.client.trackEventTime(Glob.token, userCode, type
                , startTime, endTime, time, osVersion, "v2.1.0", netWork, phoneModel))
                .compose(RxUtil.applySchedulers())
    }
}
