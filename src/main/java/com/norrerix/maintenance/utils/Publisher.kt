/*
 * Turns requests into tagged results. publish pushes a value and its tag into one stream, which
 * maps each value through mapper and sends the results out on a shared subject. Each caller sees
 * only the results carrying its own tag, up to take of them.
 */
package com.norrerix.maintenance.utils

import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

class Publisher<T, E>(private val mapper: (T) -> Observable<E>) {

    private val publish = PublishSubject.create<Pair<String?, T>>()

    private var notifyPublish = PublishSubject.create<Pair<String?, E>>()

    fun publish(t: T, tag: String? = null, take: Long = 1): Observable<E> {
        // Connected before the request goes out, so a result that comes at once, or before the
        // caller subscribes, is replayed to the caller.
        val observable = notifyPublish
                .hide()
                .filter { it.first == tag }
                .take(take)
                .map {
                    it.second
                }
                .replay()
        observable.connect()
        publish.onNext(tag to t)
        return observable
    }

    init {
        val observable = publish
                .flatMap { param: Pair<String?, T> ->
                    mapper.invoke(param.second).map { result: E -> param.first to result }
                }
                .doOnError {
                    // An error reaches every current listener and ends the subject, so a new
                    // subject is made for later callers, while retryWhen resubscribes the request
                    // stream so it keeps working.
                    notifyPublish.onError(it)
                    notifyPublish = PublishSubject.create<Pair<String?, E>>()
                }
                .retryWhen { errors -> errors }

        observable.subscribeBy(
                onError = {},
                onNext = {
                    notifyPublish.onNext(it)
                }
        )
    }
}
