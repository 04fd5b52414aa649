/*
 * Requests a temporary stop of the ride, then polls until the server returns park info, and
 * reports the outcome through the step callback. Completion gives exit code 1, and any error gives
 * its own code and message. An ALREADY_TEMP_STOP error from the request counts as a stop already
 * in place and goes straight to polling. Errors increment netErrorCount in the shared RideContext,
 * and the third one sets focusStop.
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
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class NetTempStopRide : Step<RideContext>() {

    override fun executeImpl(context: RideContext, callback: (code: Int, data: String?) -> Unit): Cancellable {
        return temporaryPark()
                .subscribeBy(
                        onError = {
                            context.netErrorCount++
                            if (context.netErrorCount >= 3) {
                                focusStop = true
                            }
                            val errMsg = ErrHandler.getErrMsg(it)
                            val errCode = ErrHandler.getErrCode(it)
                            callback(errCode, errMsg)
                        },
                        onComplete = { callback(1, null) }
                )
                .toCancelable()
    }

    private fun temporaryPark(): Observable<Boolean> {
        return RideModel.temporaryPark(false)
                .concatWith(Observable.just(Unit))
                .flatMap { cycleCheckHasParkInfo() }
                .onErrorResumeNext(Function<Throwable, ObservableSource<out Boolean>> {
                    // Error -3030 still goes on to poll for the park info
                    if (ErrHandler.getErrCode(it) != ErrCode.ALREADY_TEMP_STOP) {
                        Observable.error(it)
                    } else {
                        cycleCheckHasParkInfo()
                    }
                })
    }

    // Polls every second until park info is available, failing with a timeout after 15 ticks
    private fun cycleCheckHasParkInfo(): Observable<Boolean> {
        return Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .doOnNext {
                    if (it >= 15) {
                        // Ticks 0 to 14 each poll. Tick 15, about fifteen seconds in, throws the
                        // timeout error.
                        throw NetworkErr(ErrCode.OPERATE_TIMEOUT, ResUtil.getString(R.string.operation_timeout))
                    }
                }
                .flatMap {
                    RideModel.getParkInfo().onErrorReturn {
                        // While logged in, a failed fetch becomes an empty response so the
                        // interval keeps ticking. When logged out, the error ends polling.
                        if (!Glob.isLogin) {
                            throw it
                        } else UResponse<ParkInfo>()
                    }
                }
                .filter { it.result != null }
                .take(1)
                .map { true }
                .observeOn(AndroidSchedulers.mainThread())
    }

}
