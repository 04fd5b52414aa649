/*
 * Reads a property by key from the host's fragment arguments or intent extras, with an unchecked
 * cast to T.
 */
package com.norrerix.maintenance.utils

import android.app.Activity
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class IntentDelegate<U, T>(private val key: String) : ReadOnlyProperty<U, T> {

    /**
     * Any host that is neither kind of fragment is cast to Activity, and a missing bundle or key
     * yields null.
     */
    override fun getValue(thisRef: U, property: KProperty<*>): T {
        //noinspection unchecked
        return (if (thisRef is Fragment) {
            thisRef.arguments?.get(key)
        } else if (thisRef is android.app.Fragment) {
            thisRef.arguments?.get(key)
        } else {
            (thisRef as Activity).intent?.extras?.get(key)
        }) as T
    }
}
