package com.norrerix.maintenance.utils

import com.norrerix.maintenance.network.NetworkMapper
import com.norrerix.maintenance.network.UResponse
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtil {
    /**
     * Upstream work runs on the IO pool; results arrive on the Android main thread.
     */
    fun <T> applySchedulers(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun <T> requestNetwork(observable: Observable<UResponse<T>>): Observable<T> {
        return observable
            .flatMap(NetworkMapper())
    }
}
