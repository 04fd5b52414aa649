/*
 * Rx helpers that run work on the IO scheduler and deliver results on the main thread. They also
 * unwrap network responses through NetworkMapper, track subscriptions in a CompositeDisposable,
 * turn errors into values, and adapt a Disposable to a Cancellable.
 */
package com.norrerix.maintenance.utils

import com.norrerix.maintenance.network.NetworkMapper
import com.norrerix.maintenance.network.UResponse
import com.norrerix.uqbike.functions.Cancellable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object RxUtil {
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

fun <T> Observable<T>.addToComposite(compositeDisposable: CompositeDisposable): Observable<T> =
        compose(applyCompositeDisposable(compositeDisposable))

/**
 * An error becomes one final ErrorWrapper with null data, after which the stream completes, so
 * subscribers never receive onError.
 */
fun <T> Observable<T>.errorWrapper(): Observable<ErrorWrapper<T>> =
        map { ErrorWrapper<T>(data = it, throwable = null) }.onErrorReturn { ErrorWrapper<T>(data = null, throwable = it) }

private fun <T> applyCompositeDisposable(compositeDisposable: CompositeDisposable): ObservableTransformer<T, T> {
    return object : ObservableTransformer<T, T> {
        /**
         * Set in doOnSubscribe and read on error or completion, which can only arrive after
         * subscription.
         */
        lateinit var disposable: Disposable

        override fun apply(upstream: Observable<T>): ObservableSource<T> {
            return upstream.doOnSubscribe { d ->
                disposable = d
                compositeDisposable.add(d)
            }.doOnError {
                // delete removes the disposable without disposing it, since the stream has already
                // ended.
                compositeDisposable.delete(disposable)
            }.doOnComplete {
                compositeDisposable.delete(disposable)
            }
        }
    }
}

fun Disposable.toCancelable(): Cancellable {
    val d = this
    return object : Cancellable {
        override fun cancel(): Boolean {
            // Returns true only when this call did the disposing; a second cancel returns false.
            val isDispose = !d.isDisposed
            if (isDispose) {
                d.dispose()
            }
            return isDispose
        }
    }
}
