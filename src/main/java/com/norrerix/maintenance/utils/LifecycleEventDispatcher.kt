/*
 * Runs callbacks only while its lifecycle owner is started. putEvent runs a callback at once after
 * ON_START; otherwise it stores the callback by id until the next ON_START, which runs all stored
 * callbacks and clears them.
 */
package com.norrerix.maintenance.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class LifecycleEventDispatcher : LifecycleObserver {

    private val map = mutableMapOf<Int, () -> Unit>()

    private var isStart = false

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        isStart = true
        map.values.forEach { it.invoke() }
        map.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        isStart = false
    }

    fun putEvent(id: Int = 0, event: () -> Unit) {
        if (isStart) {
            event.invoke()
        } else {
            // A later event with the same id replaces the earlier one, so only the latest one
            // runs.
            map[id] = event
        }
    }

    fun removeEvent(id: Int = 0) {
        map.remove(id)
    }

}
