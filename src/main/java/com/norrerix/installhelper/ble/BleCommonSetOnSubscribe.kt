/*
 * Base class for RxJava sources that send one BLE common command from the subclass's commandId,
 * key and value and report only its result code. Code 0 emits 0 and completes. Any other code ends
 * the stream with a BleError holding errorMsg. Nothing is emitted once the subscriber has
 * disposed.
 */
package com.norrerix.installhelper.ble

import android.util.Log

import com.norrerix.tbitblesdk.Bike.TbitBle
import com.norrerix.tbitblesdk.Bike.services.command.callback.SimpleCommonCallback
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

abstract class BleCommonSetOnSubscribe : ObservableOnSubscribe<Int> {
    protected abstract val commandId: Byte
    protected abstract val key: Byte
    protected abstract val value: Array<Byte>
    protected abstract val errorMsg: String

    override fun subscribe(e: ObservableEmitter<Int>) {
        TbitBle.commonCommand(commandId, key, value,
                SimpleCommonCallback(object : ResultCallback {
                    override fun onResult(resultCode: Int) {
                        Log.i("ddd", "onResult: $resultCode")
                        if(!e.isDisposed){
                            if(resultCode== 0) {
                                e.onNext(resultCode)
                                e.onComplete()
                            }else{
                                e.onError(BleError(resultCode, errorMsg))
                            }
                        }
                    }
                }))
    }
}
