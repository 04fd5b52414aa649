/*
 * Stores a property in a Bundle under one key and builds on BaseLocalDelegate's caching. Writes
 * pick the typed Bundle setter that matches the runtime value, and any value without a matching
 * setter is saved as a Gson JSON string. Reads turn a stored string back through Gson with the
 * given type, unless that type is String itself.
 */
package com.norrerix.maintenance.utils

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import java.lang.reflect.Type

class BundleDelegate<U, T>(
        private val bundle: Bundle,
        private val key: String,
        private val type: Type
) : BaseLocalDelegate<U, T>() {

    override fun getValueFormLocal(): T {
        val value = bundle.get(key)
        // For example, a data class saved as JSON comes back as a String and is parsed with type,
        // while a stored String whose type is String is returned unchanged.
        return if (value is String && type != String::class.java) {
            gson.fromJson(value, type) as T
        } else {
            value as T
        }
    }

    override fun saveToLocal(value: T) {
        when (value) {
            is Boolean -> bundle.putBoolean(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Float -> bundle.putFloat(key, value)
            is Double -> bundle.putDouble(key, value)
            is String -> bundle.putString(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is ByteArray -> bundle.putByteArray(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is DoubleArray -> bundle.putDoubleArray(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Array<*> -> {
                // The array's runtime element class picks the setter, so an Array<Any> holding
                // strings still falls through to the JSON branch.
                val componentType = value.javaClass.componentType
                when {
                    CharSequence::class.java.isAssignableFrom(componentType) -> {
                        bundle.putCharSequenceArray(key, value as Array<out CharSequence>)
                    }
                    String::class.java.isAssignableFrom(componentType) -> {
                        bundle.putStringArray(key, value as Array<out String>)
                    }
                    Parcelable::class.java.isAssignableFrom(componentType) -> {
                        bundle.putParcelableArray(key, value as Array<out Parcelable>)
                    }
                    else -> {
                        bundle.putString(key, gson.toJson(value))
                    }
                }
            }
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            else -> {
                // Only values with no Bundle setter reach this branch and are stored as JSON, and
                // a null value stores a null String.
                bundle.putString(key, value?.toJson())
            }
        }
    }
}
