/*
 * Wraps the SDK unlock call as an RxJava source: result code 0 is emitted and completes the
 * stream, and any other code fails it with a BleError that carries the code.
 */
package com.norrerix.installhelper.ble

import android.util.Log
import com.norrerix.tbitblesdk.Bike.TbitBle
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class BleUnlockOnSubscribe : ObservableOnSubscribe<Int> {

    override fun subscribe(e: ObservableEmitter<Int>) {
        TbitBle.unlock(object : ResultCallback {
            override fun onResult(resultCode: Int) {
                Log.i("ddd", "onResult: $resultCode")
                // Results that arrive after disposal are ignored.
                if (e.isDisposed) return
                if (resultCode == 0) {
                    e.onNext(resultCode)
                    e.onComplete()
                } else {
                    e.onError(BleError(resultCode, "ble unlock failed"))
                }
            }
        })
    }
}
