/*
 * Returns a bike over Bluetooth, then waits until the server reports no active ride. The key info
 * from the context drives a connect, a lock command and the return request, whose failures may
 * record an insufficient balance amount on the context. After that, the server's borrowing state
 * is polled on a timer.
 */
package com.norrerix.uqbike.step

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.network.NetworkErr
import com.norrerix.maintenance.utils.ResUtil
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.R
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.bean.RidingRecord
import com.norrerix.uqbike.bean.SecretKeyInfo
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.model.BleModel
import com.norrerix.uqbike.mvp.model.RideModel
import com.norrerix.uqbike.network.BorrowResponse
import com.norrerix.uqbike.network.ErrCode

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

class BleReturnBike : Step<RideContext>() {
    /**
     * Errors raise the shared bleErrorCount, and from the third failure on focusStop is set; only
     * completion reports code 1.
     */
    override fun executeImpl(context: RideContext, callback: (code: Int, msg: String?) -> Unit): Cancellable {
        return getSecretKeyInfo(context)
            .flatMap { returnBike(it.machineNO!!, it.secretKey!!, context) }
            .subscribeBy(
                onError = {
                    context.bleErrorCount++
                    if (context.bleErrorCount >= 3)
                        focusStop = true

                    val msg = ErrHandler.getErrMsg(it)
                    val code = ErrHandler.getErrCode(it)
                    callback(code, msg)
                },
                onComplete = { callback(1, null) }
            )
            .toCancelable()
    }

    private fun getSecretKeyInfo(context: RideContext): Observable<SecretKeyInfo> {
        val info = context.secretKeyInfo
        return if (info?.machineNO.isNullOrEmpty() || info?.secretKey.isNullOrEmpty())
            Observable.error<SecretKeyInfo>(IllegalStateException("secretKeyInfo is null or invalid"))
        else
            Observable.just(info!!)
    }

    private fun returnBike(machineNO: String, secretKey: String, context: RideContext): Observable<BorrowResponse<RidingRecord>> {
        return BleModel.connect(machineNO, secretKey)
            .flatMap { BleModel.lock() }
            .flatMap {
                // Appending one item makes the poll start even if the return request completes
                // without emitting; doOnError only reads the error, which still propagates.
                RideModel.returnBike(context.lat, context.lng, context.dispatchInfo?.type, true)
                    .doOnError { handleError(it, context) }
                    .concatWith(Observable.just(0))
            }
            .flatMap { cycleCheckHasNotBorrowing() }
    }

    fun handleError(it: Throwable, context: RideContext) {
        // Only an insufficient balance error is inspected; the response result is read as text, so
        // a result of 500 sets insufficientMoney to 500, while a missing or non-numeric result
        // leaves it unchanged.
        if (ErrHandler.getErrCode(it) == ErrCode.INSUFFICIENT_BALANCE) {
            val err = it as? NetworkErr
            val money = err?.response?.result?.toString()?.toIntOrNull()
            if (money != null)
                context.insufficientMoney = money
        }
    }

    // Polls the borrowing state every second until no ride is active, failing after 15 ticks
    private fun cycleCheckHasNotBorrowing(): Observable<BorrowResponse<RidingRecord>> {
        // Ticks start at once, so ticks 0 to 14 each fire a query over about fourteen seconds and
        // tick 15 throws the timeout; the first successful response with no ride result completes
        // the chain on the main thread.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
            .doOnNext {
                if (it >= 15) {
                    throw NetworkErr(ErrCode.OPERATE_TIMEOUT, ResUtil.getString(R.string.operation_timeout))
                }
            }
            .flatMap {
                // While logged in, query errors are replaced by a default response instead of
                // ending the poll; when logged out the error is rethrown.
                RideModel.getBorrowing().onErrorReturn {
                    if (!Glob.isLogin)
                        throw it
                    BorrowResponse<RidingRecord>()
                }
            }
            .filter { it.isSuccess && it.result == null }
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
    }
}
