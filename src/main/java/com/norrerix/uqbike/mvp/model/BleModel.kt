/*
 * Turns each Bluetooth bike command into an Observable created from its own OnSubscribe class,
 * with subscription and delivery on the Android main thread; the connect stream is reduced to a
 * success flag, the state stream emits the SDK's BikeState rather than the app's bean, and the
 * command streams emit Int values.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.installhelper.ble.BleConnectOnSubscribe
import com.norrerix.installhelper.ble.BleContinueOnSubscribe
import com.norrerix.installhelper.ble.BleLockOnSubscribe
import com.norrerix.installhelper.ble.BleTempStopOnSubscribe
import com.norrerix.installhelper.ble.BleUnlockOnSubscribe
import com.norrerix.installhelper.ble.BleUpdateOnSubscribe
import com.norrerix.tbitblesdk.Bike.model.BikeState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object BleModel {
    fun connect(machineNO: String, secretKey: String): Observable<Boolean> {
        // Subscribing on the main thread means the OnSubscribe body runs there, and observers are
        // called there too, so they may update views directly.
        return Observable.create(BleConnectOnSubscribe(machineNO, secretKey))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true }
    }

    fun getBikeState(): Observable<BikeState> {
        return Observable.create(BleUpdateOnSubscribe())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun lock(): Observable<Int> {
        return Observable.create(BleLockOnSubscribe())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun unlock(): Observable<Int> {
        return Observable.create(BleUnlockOnSubscribe())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun tempStop(): Observable<Int> {
        return Observable.create(BleTempStopOnSubscribe())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun continueRide(): Observable<Int> {
        return Observable.create(BleContinueOnSubscribe())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
