/*
 * Wraps another read-write delegate so that reads return defaultValue whenever it yields null,
 * while writes pass straight through, so writing null reads back as the default.
 */
package com.norrerix.maintenance.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class DefaultDelegate<U, T>(
    private val readWriteProperty: ReadWriteProperty<U, T>,
    private val defaultValue: T
) : ReadWriteProperty<U, T> {

    override fun getValue(thisRef: U, property: KProperty<*>): T {
        return readWriteProperty.getValue(thisRef, property) ?: defaultValue
    }

    override fun setValue(thisRef: U, property: KProperty<*>, value: T) {
        readWriteProperty.setValue(thisRef, property, value)
    }
}
