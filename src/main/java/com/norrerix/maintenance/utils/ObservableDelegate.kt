/*
 * Wraps another read-write delegate and reports changes. Reads pass straight through, while each
 * write first reads the old value, then stores the new one, and calls onChange only if the two
 * differ by equals.
 */
package com.norrerix.maintenance.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ObservableDelegate<U, T>(private val readWriteProperty: ReadWriteProperty<U, T>, private val onChange: ((KProperty<*>, T, T) -> Unit)?) : ReadWriteProperty<U, T> {
    override fun getValue(thisRef: U, property: KProperty<*>): T {
        return readWriteProperty.getValue(thisRef, property)
    }

    override fun setValue(thisRef: U, property: KProperty<*>, value: T) {
        val oldValue: T = readWriteProperty.getValue(thisRef, property)
        readWriteProperty.setValue(thisRef, property, value)
        if (oldValue != value) {
            onChange?.invoke(property, oldValue, value)
        }
    }
}
