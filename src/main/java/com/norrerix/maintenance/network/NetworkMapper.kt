/*
 * Turns a UResponse into an Observable of its payload. Success emits the result, if any, then
 * completes; failure emits a NetworkErr, defaulting a missing code to 0 and a missing message to
 * "".
 */
package com.norrerix.maintenance.network

import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.mvp.model.OnePassLoginModel
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.subscribeBy

class NetworkMapper<T> : Function<UResponse<T>, ObservableSource<T>> {
    override fun apply(t: UResponse<T>) = Observable.create<T> {
        if (t.isSuccess) {
            // A successful response with a null result completes without emitting anything.
            t.result?.let { data -> it.onNext(data) }
            it.onComplete()
        } else {
            val err = NetworkErr(t.errCode ?: 0, t.errMsg ?: "", t)
            checkUnLogin(err)
            it.onError(err)
        }
    }

    private fun checkUnLogin(networkErr: NetworkErr) {
        if (ErrHandler.isUnLoginError(networkErr) && Glob.isLogin) {
            // Glob.isLogin is checked again on the main thread, so the one-pass login is skipped
            // if the flag turned false before the hop.
            Observable.just(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { Glob.isLogin }
                    .subscribeBy {
                        OnePassLoginModel.onePass()
                    }
        }
    }
}
