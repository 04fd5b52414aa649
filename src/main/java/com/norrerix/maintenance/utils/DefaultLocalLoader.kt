/*
 * For each delegated property, builds an SpDelegate for the key and type, uses DefaultDelegate to
 * fall back to defaultValue when a read is null, and wraps the result in ObservableDelegate with
 * the optional onChange callback.
 */
package com.norrerix.maintenance.utils

import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class DefaultLocalLoader<U, T>(
    private val key: String,
    private val defaultValue: T,
    private val type: Type,
    private val onChange: ((property: KProperty<*>, oldValue: T, newValue: T) -> Unit)? = null

) {
    operator fun provideDelegate(
        thisRef: U,
        prop: KProperty<*>
    ): ReadWriteProperty<U, T> {
        return ObservableDelegate(
            DefaultDelegate(
                SpDelegate(key, type),
                defaultValue
            ), onChange
        )
    }
}
