/*
 * Stores a value as JSON in shared preferences under key through SpUtil. Null removes the entry,
 * and reads parse the stored JSON with type.
 */
package com.norrerix.maintenance.utils

import java.lang.reflect.Type

/**
 * 数据保存SharePerformance
 */
class SpDelegate<U,T>(private val key: String, private val type: Type) : BaseLocalDelegate<U,T>() {

    override fun saveToLocal(value: T) {
        if (value == null) {
            SpUtil.getInstance().delete(key)
        } else {
            SpUtil.getInstance().saveOrUpdate(key, gson.toJson(value))
        }
    }

    override fun getValueFormLocal(): T {
        val json = SpUtil.getInstance().find(key)
        // A missing entry yields null cast to T.
        return json?.let { gson.fromJson<T>(it, type) } as T
    }
}
