package com.norrerix.maintenance.utils

import com.norrerix.uqbike.functions.Cancellable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The subscription joins the composite on subscribe and leaves it on error or completion, so the
 * composite holds only live streams.
 */
fun <T> Observable<T>.addToComposite(compositeDisposable: CompositeDisposable): Observable<T> =
        compose(applyCompositeDisposable(compositeDisposable))

fun <T> Observable<T>.errorWrapper(): Observable<ErrorWrapper<T>> =
        map { ErrorWrapper(result = it) }.onErrorReturn { ErrorWrapper<T>(err = it) }

private fun <T> applyCompositeDisposable(compositeDisposable: CompositeDisposable): ObservableTransformer<T, T> {
    return object : ObservableTransformer<T, T> {
        /**
         * One transformer per call, so each chain keeps its own disposable.
         */
        lateinit var disposable: Disposable

        override fun apply(upstream: Observable<T>): ObservableSource<T> {
            return upstream.doOnSubscribe { d ->
                disposable = d
                compositeDisposable.add(d)
            }.doOnError {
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
            // Returns true only when this call did the disposing.
            val isDispose = !d.isDisposed
            if (isDispose) {
                d.dispose()
            }
            return isDispose
        }
    }
}
