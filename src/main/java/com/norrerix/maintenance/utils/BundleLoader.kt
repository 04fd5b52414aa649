/*
 * Gives each delegated property its own Bundle-backed delegate over the shared bundle, wrapped in
 * ObservableDelegate together with the optional onChange callback.
 */
package com.norrerix.maintenance.utils

import android.os.Bundle
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BundleLoader<U, T>(
    private val bundle: Bundle,
    private val key: String,
    private val type: Type,
    private val onChange: ((property: KProperty<*>, oldValue: T, newValue: T) -> Unit)? = null
) {
    operator fun provideDelegate(
        thisRef: U,
        prop: KProperty<*>
    ): ReadWriteProperty<U, T> {
        return ObservableDelegate(BundleDelegate(bundle, key, type), onChange)
    }
}
