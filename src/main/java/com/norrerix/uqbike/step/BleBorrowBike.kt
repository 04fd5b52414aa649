/*
 * Runs the ride step that unlocks a bike over Bluetooth. It checks the secret key info stored on
 * the ride context and connects to the lock. If the lock already reports unlocked, it stops.
 * Otherwise it asks the server to record the borrow and then sends the unlock command. Each value
 * that reaches the end of the chain reports code 1 through the callback. Any failure reports its
 * error code and message, and some server balance errors also write amounts into the context.
 */
package com.norrerix.uqbike.step

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.network.NetworkErr
import com.norrerix.maintenance.utils.ResUtil
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.tbitblesdk.Bike.TbitBle
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.bean.SecretKeyInfo
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.model.BleModel
import com.norrerix.uqbike.mvp.model.RideModel
import com.norrerix.uqbike.network.ErrCode
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

class BleBorrowBike : Step<RideContext>() {

    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        val subscribe = getSecretKeyInfo(context)
            .flatMap {
                // getSecretKeyInfo emits only when all three fields are non-empty, so these
                // non-null assertions hold.
                borrowBike(context, it.userCode!!, it.machineNO!!, it.secretKey!!)
            }
            .subscribeBy(
                onError = {
                    val message = ErrHandler.getErrMsg(it)
                    val errCode = ErrHandler.getErrCode(it)
                    callback(errCode, message)
                },
                onNext = {
                    callback(1, null)
                }
            )

        // Disposing the returned handle stops the chain, so no later callback fires.
        return subscribe.toCancelable()
    }

    private fun getSecretKeyInfo(context: RideContext): Observable<SecretKeyInfo> {
        val secretKeyInfo = context.secretKeyInfo
        val userCode = secretKeyInfo?.userCode
        val machineNO = secretKeyInfo?.machineNO
        val secretKey = secretKeyInfo?.secretKey
        return if (userCode.isNullOrEmpty() || machineNO.isNullOrEmpty() || secretKey.isNullOrEmpty()) {
            Observable.error(IllegalStateException("secretKeyInfo is null or invalid"))
        } else {
            Observable.just(secretKeyInfo)
        }
    }

    private fun borrowBike(context: RideContext, userCode: String, machineNO: String, secretKey: String): Observable<Int> {
        return BleModel.connect(machineNO, secretKey)
            .doOnNext {
                //判断是否开锁
                val unlocked = isBikeUnlocked()
                // An exception thrown inside doOnNext becomes onError, so an already-unlocked bike
                // ends the chain with code -101 before the server borrow call.
                if (unlocked)
                    throw NetworkErr(-101, ResUtil.getString(R.string.bike_is_unlocked))
            }.flatMap {
                RideModel.borrowBike(userCode, true)
                    .doOnError {
                        handleError(it, context)
                    }
                    .concatWith(Observable.just(""))
            }.flatMap { BleModel.unlock() }
    }

    /**
     * Runs as a side effect before the error propagates, and the same error still reaches the
     * onError in executeImpl.
     */
    fun handleError(throwable: Throwable, context: RideContext) {
        //根据错误码，保存下特殊情况
        when (ErrHandler.getErrCode(throwable)) {
            // For both low-balance codes, the server result is turned into text and parsed as an
            // integer, then stored as firstChangeMoney. A missing or non-numeric result leaves the
            // context unchanged.
            ErrCode.MIN_BALANCE_NOT_ENOUGH, ErrCode.FITST_BALANCE_NOT_ENOUGH -> (throwable as? NetworkErr)?.response?.result?.toString()?.toIntOrNull()?.let {
                context.firstChangeMoney = it
            }
            ErrCode.INSUFFICIENT_ARREARAGE -> (throwable as? NetworkErr)?.response?.result?.toString()?.toIntOrNull()?.let {
                // The arrears amount is stored negated: a result of 5 becomes -5.
                context.arrearsMoney = -it
            }
        }
    }

    private fun isBikeUnlocked(): Boolean {
        // The bike counts as unlocked when the first system-state value is not 1. When no state is
        // available, it counts as locked.
        return TbitBle.getState()?.let { it.systemState[0] != 1 } ?: false
    }
}
