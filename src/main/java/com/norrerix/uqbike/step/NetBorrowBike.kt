/*
 * Runs the bike-borrowing step of a ride. It reads the user code from the RideContext, sends the
 * borrow request, then polls the borrowing state once a second until a riding record appears or
 * fifteen ticks pass. While polling, it writes progress into the context. The step callback gets 1
 * on success, or the ErrHandler code and message on failure. A failed borrow request first copies
 * any balance or arrears amount from the error response into the context.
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
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.zipWith

import java.util.concurrent.TimeUnit

class NetBorrowBike : Step<RideContext>() {

    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        val observable = getUserCode(context)
            .flatMap { userCode -> borrowBike(context, userCode) }

        return observable.subscribeBy(
            onError = {
                val msg = ErrHandler.getErrMsg(it)
                val code = ErrHandler.getErrCode(it)
                callback(code, msg)
            },
            onNext = {
                val progress = it.first
                val result = it.second.result
                if (result != null) {
                    // A non-null result means the riding record exists, so progress jumps to 100
                    // and success code 1 is reported; earlier ticks only update progress.
                    context.progress = 100

                    callback(1, null)
                } else {
                    context.progress = progress
                }
            }
        ).toCancelable()
    }

    private fun getUserCode(context: RideContext): Observable<String> {
        val userCode = context.userCode
        return if (userCode == null) {
            // A missing user code fails the chain before any request is sent, so the borrow call
            // is never made.
            Observable.error(IllegalStateException("userCode is null"))
        } else {
            Observable.just(userCode)
        }
    }

    private fun borrowBike(context: RideContext, userCode: String): Observable<Pair<Int, BorrowResponse<RidingRecord>>> {
        // handleError only records side effects; the same error still reaches the onError branch
        // in executeImpl.
        return RideModel.borrowBike(userCode, false)
            .doOnError { handleError(it, context) }
            //请求完成后开始轮询借车状态
            .concatWith(Observable.just(""))
            .flatMap { cycleGetBorrowing() }
    }

    private fun handleError(it: Throwable, context: RideContext) {
        val code = ErrHandler.getErrCode(it)
        // The error's result is parsed as an integer and stored only when parsing succeeds; for
        // arrears it is stored negated, so a result of 5 becomes -5.
        when (code) {
            //存在不同化支付
            ErrCode.MIN_BALANCE_NOT_ENOUGH, ErrCode.FITST_BALANCE_NOT_ENOUGH -> {
                (it as? NetworkErr)?.response?.result?.toString()?.toIntOrNull()?.let { money ->
                    context.firstChangeMoney = money
                }
            }
            //产生欠费
            ErrCode.INSUFFICIENT_ARREARAGE -> {
                (it as? NetworkErr)?.response?.result?.toString()?.toIntOrNull()?.let { money ->
                    context.arrearsMoney = -money
                }
            }
        }
    }

    private fun cycleGetBorrowing(): Observable<Pair<Int, BorrowResponse<RidingRecord>>> {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
            .doOnNext {
                // Ticks 0 to 14 poll; tick 15, about fifteen seconds in, fails the stream with a
                // timeout.
                if (it >= 15)
                    throw NetworkErr(ErrCode.OPERATE_TIMEOUT, ResUtil.getString(R.string.operation_timeout))
            }.flatMap {
                // Integer division keeps polling progress between 0 and 93, e.g. tick 7 gives
                // 7*100/15 = 46; only a success sets 100.
                val progress = Observable.just(it.toInt() * 100 / 15)
                // While logged in, a failed poll becomes an empty response, so polling continues;
                // when logged out, the error ends the step.
                val borrowing = RideModel.getBorrowing().onErrorReturn {
                    if (Glob.isLogin)
                        BorrowResponse()
                    else
                        throw it
                }
                // takeUntil passes on the pair with a non-null result and then completes the
                // polling stream.
                progress.zipWith(borrowing)
            }.takeUntil(Predicate { it.second.result != null })
            .observeOn(AndroidSchedulers.mainThread())
    }
}
