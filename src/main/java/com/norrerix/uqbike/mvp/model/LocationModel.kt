/*
 * Keeps one shared location subscription running while any observed lifecycle is started, and
 * caches the newest fix for the rest of the app. Lifecycle owners register this object as an
 * observer. ON_START raises a counter and starts updates, and ON_STOP lowers it and stops updates
 * once it reaches zero. Each changed fix is stored in lastLocation, which emits LOCATION_UPDATE.
 * requestLocation gives a one-shot fix that also refreshes the cache.
 */
package com.norrerix.uqbike.mvp.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lsxiao.apollo.core.Apollo
import com.norrerix.maintenance.config.Constant
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.map.bean.Location
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.atomic.AtomicInteger

object LocationModel : LifecycleObserver {

    /**
     * Counts started observers. For example, two started screens give 2, and updates stop only
     * after both have stopped.
     */
    private val startCount = AtomicInteger(0)

    private var disposable: Disposable? = null

    var lastLocation: Location? = null
        private set(value) {
            // Compared with !=, so a value equal to the current one sets nothing and emits no
            // event.
            if (value != field) {
                field = value
                Apollo.emit(Constant.Event.LOCATION_UPDATE)
            }
        }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        startCount.incrementAndGet()
        realStartLocation()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        if (startCount.decrementAndGet() == 0) {
            realStopLocation()
        }
    }

    private fun realStartLocation() {
        // The null check stops a second ON_START from opening another subscription while one is
        // running.
        if (disposable == null && startCount.get() != 0) {
            disposable = FlavorConfig.mapFactory.createClient(ContextUtil.getContext())
                .requestDisposableLocation().subscribeBy(onNext = {
                    lastLocation = it
                }, onError = {

                })
        }
    }

    private fun realStopLocation() {
        disposable?.takeIf { !it.isDisposed }?.dispose()
        // Cleared so the next realStartLocation can subscribe again.
        disposable = null
    }

    /**
     * doOnNext stores the fix in the cache before take(1) completes the stream after that first
     * fix.
     */
    fun requestLocation(): Observable<Location> =
        FlavorConfig.mapFactory.createClient(ContextUtil.getContext())
            .requestDisposableLocation()
            .doOnNext { lastLocation = it }
            .take(1)

}
