package com.norrerix.maintenance.utils

import android.content.Context

object ContextUtil {

    @Volatile
    private var ctx: Context? = null

    val context: Context
        @JvmName("contextValue") get() = getContext()

    fun init(context: Context) {
        // Keeps the application context so that no activity is retained.
        this.ctx = context.applicationContext
    }

    fun getContext(): Context {
        return ctx ?: throw Throwable("have you init ContextUtil")
    }
}
