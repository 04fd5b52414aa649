package com.norrerix.installhelper.ble

import android.util.Log

import com.norrerix.tbitblesdk.Bike.TbitBle
import com.norrerix.tbitblesdk.Bike.model.BikeState
import com.norrerix.tbitblesdk.Bike.services.command.callback.StateCallback
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Emits 0 and completes when the connect result is 0. Any other code becomes BleError(code, "ble
 * connect failed").
 */
class BleConnectOnSubscribe(private val machineNO: String, private val secretKey: String): ObservableOnSubscribe<Int> {
    override fun subscribe(e: ObservableEmitter<Int>) {
        TbitBle.connect(machineNO,secretKey,object :ResultCallback {
                    override fun onResult(i: Int) {
                        Log.i("ddd", "onResult: $i")
                        if(!e.isDisposed) {
                            if (i == 0) {
                                e.onNext(i)
                                e.onComplete()
                            } else {
                                e.onError(BleError(i, "ble connect failed"))
                            }
                        }
                    }
                },object: StateCallback {
            // State updates are ignored; only the connect result drives the stream.
            override fun onStateUpdated(state: BikeState?) {
            }
        })
    }
}
