/*
 * Wraps the default shared preferences of the application context in a lazily created singleton.
 * getInstance reads ContextUtil on every call, but only the call that creates the instance uses
 * that context. Every write goes through apply, so disk persistence is asynchronous.
 */
package com.norrerix.maintenance.utils

import android.content.Context
import android.preference.PreferenceManager.getDefaultSharedPreferences

/**
 * 数据保存SharePerformance
 */
class SpUtil private constructor(val ctx: Context) {

    fun saveOrUpdate(key: String, json: String) {
        getDefaultSharedPreferences(ctx.applicationContext).edit().putString(key, json).apply()
    }

    fun find(key: String): String? {
        return getDefaultSharedPreferences(ctx.applicationContext).getString(key, null)
    }

    fun findBoolean(key: String, default: Boolean = false): Boolean {
        return getDefaultSharedPreferences(ctx.applicationContext).getBoolean(key, default)
    }

    fun findInt(key: String, default: Int = 0): Int {
        return getDefaultSharedPreferences(ctx.applicationContext).getInt(key, default)
    }

    /**
     * Only String, Boolean and Int values are put. Any other type, null included, still applies an
     * empty edit.
     */
    fun <T> saveCustom(key: String, value: T?) {
        getDefaultSharedPreferences(ctx.applicationContext).edit()?.apply {
            when (value) {
                is String -> putString(key, value)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
            }
        }?.apply()
    }

    fun delete(key: String) {
        getDefaultSharedPreferences(ctx.applicationContext).edit().remove(key).apply()
    }

    fun clearAll() {
        getDefaultSharedPreferences(ctx.applicationContext).edit().clear().apply()
    }


    companion object {
        @Volatile
        private var instance: SpUtil? = null
        fun getInstance(): SpUtil {
            val ctx = ContextUtil.getContext()

            // The volatile field lets this unlocked check see a fully built instance. The second
            // check inside the lock stops two racing threads from each creating one.
            if (instance == null) {
                synchronized(SpUtil::class) {
                    if (instance == null) {
                        instance = SpUtil(ctx)
                    }
                }
            }
            return instance!!
        }
    }
}
