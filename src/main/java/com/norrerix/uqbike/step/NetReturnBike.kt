/*
 * Returns the bike at the context's position, then polls until the server shows no ride in
 * progress, and reports the outcome through the step callback. The return request runs first.
 * handleError stores an insufficient-balance amount in the context, and polling starts only after
 * the request completes. Completion gives exit code 1, and any error gives its own code and
 * message.
 */
package com.norrerix.uqbike.step

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.network.NetworkErr
import com.norrerix.maintenance.utils.ResUtil
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.bean.RidingRecord
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.model.RideModel
import com.norrerix.uqbike.network.BorrowResponse
import com.norrerix.uqbike.network.ErrCode
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class NetReturnBike : Step<RideContext>() {
    override fun executeImpl(context: RideContext, callback: (exitCode: Int, data: String?) -> Unit): Cancellable {
        return returnBike(context)
                .subscribeBy(
                        onError = {
                            context.netErrorCount++
                            if (context.netErrorCount >= 3) {
                                // netErrorCount lives in the shared RideContext and this class
                                // never resets it, so the third failure across runs that share the
                                // context sets focusStop.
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

    private fun returnBike(context: RideContext): Observable<BorrowResponse<RidingRecord>> {
        // The appended item lets flatMap start polling once the return request completes. An error
        // from the request skips polling and reaches onError.
        return RideModel.returnBike(context.lat, context.lng, context.dispatchInfo?.type, false)
                .doOnError { handleError(it, context) }
                .concatWith(Observable.just(0))
                .flatMap { cycleCheckHasNotBorrowing() }
    }

    // For error code -3004 the response result carries the insufficient amount
    private fun handleError(it: Throwable, context: RideContext) {
        if (ErrHandler.getErrCode(it) == ErrCode.INSUFFICIENT_BALANCE) {
            (it as? NetworkErr)?.response?.result?.toString()?.toIntOrNull()?.let {
                context.insufficientMoney = it
            }
        }
    }

    // Polls every second until no ride is in progress, failing with a timeout after 15 ticks
    private fun cycleCheckHasNotBorrowing(): Observable<BorrowResponse<RidingRecord>> {
        return Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .doOnNext {
                    if (it >= 15) {
                        // Ticks 0 to 14 each poll. Tick 15, about fifteen seconds after start,
                        // throws and ends the stream with a timeout error.
                        throw NetworkErr(ErrCode.OPERATE_TIMEOUT, ResUtil.getString(R.string.operation_timeout))
                    }
                }
                .flatMap { RideModel.getBorrowing().onErrorReturn {
                    // While logged in, a failed poll becomes an empty response so the interval
                    // keeps running. When logged out, the error ends the stream.
                    if (!Glob.isLogin) {
                        throw it
                    } else BorrowResponse()
                } }
                .filter { it.isSuccess && it.result == null }
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
    }
}
