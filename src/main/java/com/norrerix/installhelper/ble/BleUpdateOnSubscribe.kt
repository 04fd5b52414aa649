/*
 * Runs the SDK update call and emits the bike state it reports. The result callback only reports
 * failure: a nonzero code errors the stream, and a zero code emits nothing. The state callback
 * emits the state and then completes.
 */
package com.norrerix.installhelper.ble

import android.util.Log
import com.norrerix.tbitblesdk.Bike.TbitBle
import com.norrerix.tbitblesdk.Bike.model.BikeState
import com.norrerix.tbitblesdk.Bike.services.command.callback.StateCallback
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class BleUpdateOnSubscribe : ObservableOnSubscribe<BikeState> {
    override fun subscribe(e: ObservableEmitter<BikeState>) {
        TbitBle.update(object : ResultCallback {
            override fun onResult(resultCode: Int) {
                Log.i("ddd", "onResult: $resultCode")
                if (e.isDisposed) return
                if (resultCode != 0) {
                    e.onError(BleError(resultCode, "ble update failed"))
                }
            }
        }, object : StateCallback {
            override fun onStateUpdated(state: BikeState?) {
                if (e.isDisposed) return
                // Completion comes only from this callback, so after a zero result code the stream
                // keeps waiting for a state.
                e.onNext(state!!)
                e.onComplete()
            }
        })
    }
}
