/*
 * Runs a ride's temporary stop over BLE. It first checks the stored secret key info, then asks
 * whether the user supports park voice. Next it connects using the machine number and secret key,
 * and calls tempStop when voice is supported or lock otherwise. Finally it reports the temporary
 * park through RideModel, with each stage starting only after the previous one emits, via flatMap.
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
import io.reactivex.rxkotlin.zipWith

class BleTempStop : Step<RideContext>() {

    override fun executeImpl(
        context: RideContext,
        callback: (Int, String?) -> Unit
    ): Cancellable {

        val observable = getSecretKeyInfo(context)
            .flatMap {
                // Pairs the key info with the voice-support flag; a failed support check becomes
                // false, so the step falls back to lock instead of failing.
                Observable.just(it)
                    .zipWith(BikeModel.checkSupportParkVoice(context.userCode).onErrorReturn { false })
            }.flatMap { (secretKeyInfo, supportParkVoice) ->
                BleModel.connect(secretKeyInfo.machineNO!!, secretKeyInfo.secretKey!!)
                    .map { supportParkVoice }
            }.flatMap { voice ->
                if (voice) BleModel.tempStop()
                else BleModel.lock()

            }
            .flatMap {
                RideModel.temporaryPark(true)
            }

        // Success is reported only from onComplete, once the whole chain finishes. An error from
        // any stage bumps bleErrorCount on the shared ride context, so failures accumulate across
        // runs; the third failure (count 2 → 3) sets focusStop.
        return observable.subscribeBy(
            onError = {
                context.bleErrorCount += 1
                if (context.bleErrorCount >= 3) focusStop = true
                val errMsg = ErrHandler.getErrMsg(it)
                val errCode = ErrHandler.getErrCode(it)
                callback(errCode, errMsg)
            },
            onComplete = {
                callback(1, null)
            }
        ).toCancelable()
    }

    private fun getSecretKeyInfo(context: RideContext): Observable<SecretKeyInfo> {
        val info = context.secretKeyInfo
        val machineNO = info?.machineNO
        val secretKey = info?.secretKey
        // Empty strings are rejected as well as nulls, so the machineNO!! and secretKey!! used for
        // connect hold whenever this emits.
        return if (info == null || machineNO.isNullOrEmpty() || secretKey.isNullOrEmpty()) {
            Observable.error(IllegalStateException("secretKeyInfo is null or invalid"))
        } else {
            Observable.just(info)
        }
    }

}
