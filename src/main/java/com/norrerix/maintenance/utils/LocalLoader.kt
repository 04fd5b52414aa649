/*
 * Provides a property delegate that stores the value through SpDelegate under the given key and
 * type. It wraps that delegate in ObservableDelegate, so onChange receives the old and new values
 * whenever a write changes the property.
 */
package com.norrerix.maintenance.utils

import java.lang.reflect.Type
import kotlin.reflect.KProperty
import kotlin.properties.ReadWriteProperty

class LocalLoader<T>(private val key: String, private val type: Type, private val onChange: ((KProperty<*>, T?, T?) -> Unit)? = null) {
    operator fun provideDelegate(thisRef: Any?, prop: KProperty<*>): ReadWriteProperty<Any?, T?> {
        val localReadWriteProperty: ReadWriteProperty<Any?, T?> = SpDelegate(key, type)
        val observableDelegate: ReadWriteProperty<Any?, T?> = ObservableDelegate(localReadWriteProperty, onChange)
        return observableDelegate
    }
}
