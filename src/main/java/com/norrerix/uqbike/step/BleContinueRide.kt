/*
 * Continues a paused ride over Bluetooth using the bike number and key stored on the ride context.
 * It connects to the lock, sends either a continue or an unlock command, then reports the
 * continued ride to the server, with each step starting only after the previous one emits.
 */
package com.norrerix.uqbike.step

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.bean.SecretKeyInfo
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.model.BikeModel
import com.norrerix.uqbike.mvp.model.BleModel
import com.norrerix.uqbike.mvp.model.RideModel

import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

class BleContinueRide : Step<RideContext>() {
    /**
     * Success is reported as code 1 only on completion; every error raises bleErrorCount on the
     * shared context, and from the third error onward focusStop is set before the mapped code and
     * message reach the callback.
     */
    override fun executeImpl(context: RideContext, callback: (code: Int, msg: String?) -> Unit): Cancellable {
        return getSecretKeyInfo(context)
            .flatMap { continueRide(context.userCode, it.machineNO!!, it.secretKey!!) }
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

    private fun continueRide(userCode: String?, machineNO: String, secretKey: String): Observable<Unit> {
        // A failed support check is treated as false, so the ride falls back to the unlock command
        // instead of failing.
        return BikeModel.checkSupportParkVoice(userCode)
            .onErrorReturn { false }
            .flatMap { supportParkVoice ->
                BleModel.connect(machineNO, secretKey).map { supportParkVoice }
            }
            .flatMap {
                if (it)
                    BleModel.continueRide()
                else
                    BleModel.unlock()
            }
            .flatMap { RideModel.continueRide(true) }
    }

    private fun getSecretKeyInfo(context: RideContext): Observable<SecretKeyInfo> {
        val info = context.secretKeyInfo
        // Empty strings count as missing, so a machineNO of "" ends the chain with an error before
        // any connection attempt.
        return if (info?.machineNO.isNullOrEmpty() || info?.secretKey.isNullOrEmpty())
            Observable.error<SecretKeyInfo>(IllegalStateException("secretKeyInfo is null or invalid"))
        else
            Observable.just(info!!)
    }
}
