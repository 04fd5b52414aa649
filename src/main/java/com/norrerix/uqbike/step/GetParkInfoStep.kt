/*
 * Polls for park information and stores the first usable result in context.parkInfo, reporting 1.
 * executeImpl subscribes to the stream that cycleGetParkInfo builds, where RideModel.getParkInfo
 * is called once per second. A timeout or a request error while logged out reports -1 with an
 * ErrHandler message.
 */
package com.norrerix.uqbike.step

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.network.NetworkErr
import com.norrerix.maintenance.network.UResponse
import com.norrerix.maintenance.utils.ResUtil
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.ParkInfo
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.model.RideModel
import com.norrerix.uqbike.network.ErrCode
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class GetParkInfoStep : Step<RideContext>() {
    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        val observable = cycleGetParkInfo()
        return observable.subscribeBy(onError = {
            callback(-1, ErrHandler.getErrMsg(it))
        }) {
            // This runs on the main thread because of observeOn, and only once because of take(1).
            context.parkInfo = it
            callback(1, null)
        }.toCancelable()
    }

    /**
     * 轮询获取停车信息
     */
    private fun cycleGetParkInfo(): Observable<ParkInfo> =
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .doOnNext {
                // interval emits 0, 1, 2… starting immediately, so ticks 0–14 each start a
                // request. Tick 15, about 15 seconds in, ends polling with an OPERATE_TIMEOUT
                // error.
                if (it >= 15) {
                    throw NetworkErr(ErrCode.OPERATE_TIMEOUT, ResUtil.getString(R.string.operation_timeout))
                }
            }
            .flatMap {
                // flatMap lets slow requests overlap with later ticks. The first response with a
                // non-null result passes the filter, and take(1) then stops polling.
                RideModel.getParkInfo()
                    .onErrorReturn { throwable ->
                        // 只有用户没有退出登录才返回 empty， UResponse.result 将会为 null, 触发之后的重试
                        if (Glob.isLogin) {
                            UResponse()
                        } else {
                            // Rethrowing ends the whole stream, so executeImpl reports -1.
                            throw throwable
                        }
                    }

            }
            .filter { it.result != null }
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result!! }
}
