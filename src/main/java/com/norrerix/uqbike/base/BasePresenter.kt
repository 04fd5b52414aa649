package com.norrerix.uqbike.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * A screen's presenter. The screen adds it to its lifecycle, which calls onCreate and onDestroy.
 */
interface BasePresenter<V> : LifecycleObserver {

    fun getView(): V

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy()
}
