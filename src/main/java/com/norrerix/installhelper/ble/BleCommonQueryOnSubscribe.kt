/*
 * Base class for RxJava sources that send one BLE common command built from the subclass's
 * commandId, key and value, and that emit a single converted reply. A nonzero result code ends the
 * stream with a BleError carrying getErrorMsg(). A received packet is passed through
 * packetConvert, emitted, and then completes the stream. A zero result code emits nothing by
 * itself, so the stream waits for the packet. Nothing is emitted after disposal.
 */
package com.norrerix.installhelper.ble

import android.util.Log

import com.norrerix.tbitblesdk.Bike.TbitBle
import com.norrerix.tbitblesdk.protocol.Packet
import com.norrerix.tbitblesdk.protocol.callback.PacketCallback
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

abstract class BleCommonQueryOnSubscribe<T> : ObservableOnSubscribe<T> {
    protected abstract val commandId: Byte
    protected abstract val key: Byte
    protected abstract val value: Array<Byte>
    protected abstract fun getErrorMsg(): String
    protected abstract fun packetConvert(packet: Packet): T

    override fun subscribe(e: ObservableEmitter<T>) {
        TbitBle.commonCommand(commandId, key, value,
                object : ResultCallback {
                    override fun onResult(resultCode: Int) {
                        Log.i("ddd", "onResult: $resultCode")
                        if(!e.isDisposed&&resultCode!=0){
                            e.onError(BleError(resultCode, getErrorMsg()))
                        }
                    }
                }, object : PacketCallback {
            override fun onPacketReceived(packet: Packet) {
                Log.i("ddd", "onPacketReceived: $packet")
                if(!e.isDisposed) {
                    e.onNext(packetConvert(packet))
                    e.onComplete()
                }
            }
        })
    }
}
