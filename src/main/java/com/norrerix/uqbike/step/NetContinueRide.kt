/*
 * Runs the continue-ride step. It sends a continue-ride request, then polls the parking info once
 * a second until a successful response with no parking info comes back, and fails with a timeout
 * after fifteen ticks. A server reply meaning there is no temporary stop record skips straight to
 * polling. The callback gets 1 when polling completes, or the ErrHandler code and message on
 * failure, and each failure raises the context's netErrorCount.
 */
package com.norrerix.uqbike.step

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.network.NetworkErr
import com.norrerix.maintenance.network.UResponse
import com.norrerix.maintenance.utils.ResUtil
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.model.RideModel
import com.norrerix.uqbike.network.ErrCode

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

class NetContinueRide : Step<RideContext>() {

    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        val observable = continueRide()

        // Only completion reports success; the single true emitted by polling is not used.
        return observable.subscribeBy(
            onError = {
                context.netErrorCount++
                if (context.netErrorCount >= 3) {
                    focusStop = true
                }
                val msg = ErrHandler.getErrMsg(it)
                val code = ErrHandler.getErrCode(it)
                callback(code, msg)
            },
            onComplete = {
                callback(1, null)
            }
        ).toCancelable()
    }

    private fun continueRide(): Observable<Boolean> {
        return RideModel.continueRide(false)
            .concatWith(Observable.just(Unit))
            .flatMap { cycleCheckHasNotParkInfo() }
            .onErrorResumeNext { it: Throwable ->
                if (ErrHandler.getErrCode(it) == ErrCode.NO_TEMP_STOP_RECORD) {
                    // Errors raised by polling itself also pass through this check; any other
                    // error is passed on unchanged.
                    cycleCheckHasNotParkInfo()
                } else {
                    Observable.error(it)
                }
            }
    }

    /**循环查询，直到没有停车点信息*/
    private fun cycleCheckHasNotParkInfo(): Observable<Boolean> {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
            .doOnNext {
                if (it >= 15)
                    throw NetworkErr(ErrCode.OPERATE_TIMEOUT, ResUtil.getString(R.string.operation_timeout))
            }
            .flatMap {
                // When logged in, a failed query counts as an empty response, which the filter
                // drops, so polling goes on.
                RideModel.getParkInfo().onErrorReturn {
                    if (Glob.isLogin)
                        UResponse()
                    else
                        throw it
                }
            }
            .filter { it.isSuccess && it.result == null }
            .take(1)
            .map { true }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
