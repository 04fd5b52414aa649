/*
 * Binds the target to Apollo when the lifecycle is created and unbinds it on destroy, so a later
 * create can bind it again.
 */
package com.norrerix.maintenance.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lsxiao.apollo.core.Apollo
import com.lsxiao.apollo.core.contract.ApolloBinder

class ApolloLifecycleObserver(private val target: Any) : LifecycleObserver {

    var bind: ApolloBinder? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // A repeated create event keeps the existing binding instead of binding a second time.
        if (bind != null) {
            return
        }
        bind = Apollo.bind(target)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        bind?.takeIf { !it.isUnbind }?.unbind()
        bind = null
    }
}
