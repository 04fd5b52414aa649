/*
 * Calls execute on the main thread at a fixed interval while the timer is started and checkStop
 * returns false. Start and stop are reference counted, so only the stop that brings startCount to
 * zero disposes the subscription.
 */
package com.norrerix.maintenance.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 定时器
 * 手动调用 调用start方法开始定时器, stop方法结束定时器
 * @param initialDelay 第一次回调的延迟
 * @param period 后续每次回调的间隔
 * @param timeUnit 时间单位
 * @param execute 回调方法
 */
class Timer(private val initialDelay: Long, private val period: Long, private val timeUnit: TimeUnit,
            private val execute: (Long) -> Unit, private val checkStop: () -> Boolean = { false }) {

    private var disposable: Disposable? = null

    private val startCount: AtomicInteger = AtomicInteger(0)

    /**
     * 开始
     */
    fun start() {
        startCount.incrementAndGet()
        startInternal()
    }

    /**
     * 结束
     */
    fun stop() {

        // Example: two starts then one stop leave the count at 1 and the timer running. The second
        // stop reaches 0 and disposes the subscription.
        if (startCount.decrementAndGet() == 0) {
            stopInternal()
        }

    }

    private fun startInternal() {
        // The null check keeps a repeated start from subscribing a second interval.
        if (disposable == null && !checkStop()) {

            // takeWhile ends the stream once checkStop is true or the count is zero, and
            // onComplete then clears disposable.
            disposable = Observable.interval(initialDelay, period, timeUnit)
                    .observeOn(AndroidSchedulers.mainThread())
                    .takeWhile { !checkStop() && startCount.get() != 0 }
                    .subscribeBy(onError = { stopInternal() },
                            onComplete = { stopInternal() },
                            onNext = { execute(it) })
        }
    }

    private fun stopInternal() {
        disposable?.takeIf { !it.isDisposed }?.dispose()
        disposable = null
    }

}
