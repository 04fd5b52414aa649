/*
 * Exposes a BLE connect to the device identified by machineNO, using secretKey, as an RxJava
 * source. Result code 0 emits 0 and completes. Any other code ends the stream with a BleError
 * whose message is "ble connect failed". Nothing is emitted after disposal.
 */
package com.norrerix.installhelper.ble

import android.util.Log

import com.norrerix.tbitblesdk.Bike.TbitBle
import com.norrerix.tbitblesdk.Bike.model.BikeState
import com.norrerix.tbitblesdk.Bike.services.command.callback.StateCallback
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class BleConnectOnSubscribe(private val machineNO: String, private val secretKey: String): ObservableOnSubscribe<Int> {
    override fun subscribe(e: ObservableEmitter<Int>) {
        TbitBle.connect(machineNO,secretKey,object :ResultCallback {
                    override fun onResult(resultCode: Int) {
                        Log.i("ddd", "onResult: $resultCode")
                        if(!e.isDisposed) {
                            if (resultCode == 0) {
                                e.onNext(resultCode)
                                e.onComplete()
                            } else {
                                e.onError(BleError(resultCode, "ble connect failed"))
                            }
                        }
                    }
                },object: StateCallback {
            // State updates are ignored, so the stream reflects only the result of the connect
            // call.
            override fun onStateUpdated(state: BikeState?) {
            }
        })
    }
}
