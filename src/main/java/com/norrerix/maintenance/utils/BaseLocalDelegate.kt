/*
 * Caches a property value in an AtomicReference in front of a backing store that subclasses
 * supply. The first read loads the value from the store, and each write goes to the store before
 * the cache.
 */
package com.norrerix.maintenance.utils

import java.util.concurrent.atomic.AtomicReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class BaseLocalDelegate<U, T> : ReadWriteProperty<U, T> {

    /**
     * Because an explicit sentinel marks the empty state, a stored null is still cached after the
     * first read.
     */
    private val atomicValue = AtomicReference<Any>(UNINITIALIZED_VALUE)

    override fun getValue(thisRef: U, property: KProperty<*>): T {
        if (atomicValue.get() == UNINITIALIZED_VALUE) {
            atomicValue.compareAndSet(UNINITIALIZED_VALUE, getValueFormLocal())
        }
        return atomicValue.get() as T
    }

    override fun setValue(thisRef: U, property: KProperty<*>, value: T) {
        val currentValue = atomicValue.get()
        // A value equal to the cached one skips the store write.
        if (currentValue == value) {
            return
        }
        saveToLocal(value)
        if (!atomicValue.compareAndSet(currentValue, value)) {
            //当另外的线程已经成功set，但是当前set失败，可以直接获取那份新值，而不用改变当前值
            atomicValue.set(getValueFormLocal())
        }
    }

    protected abstract fun getValueFormLocal(): T

    protected abstract fun saveToLocal(value: T)
}
