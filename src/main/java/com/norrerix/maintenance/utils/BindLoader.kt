/*
 * Returns a read-only IntentDelegate for the given key whenever a property is delegated to it.
 */
package com.norrerix.maintenance.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BindLoader<U, T>(private val key: String) {
    operator fun provideDelegate(
        thisRef: U,
        prop: KProperty<*>
    ): ReadOnlyProperty<U, T> {
        return IntentDelegate(key)
    }
}
