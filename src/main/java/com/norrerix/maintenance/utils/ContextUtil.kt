/*
 * Holds the application context for the whole process, and init must run before getContext, which
 * throws otherwise.
 */
package com.norrerix.maintenance.utils

import android.content.Context

object ContextUtil {

    @Volatile
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun getContext(): Context {
        return context ?: throw Throwable("have you init ContextUtil")
    }
}
