/*
 * Looks up the running app and other packages through the context's PackageManager.
 */
package com.norrerix.uqbike.utils

import android.content.Context
import android.content.pm.PackageManager

object AppUtils {

    /**
     * The label the app shows under its icon.
     */
    fun getAppName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    fun isInstallApp(context: Context, packageName: String): Boolean {
        return try {
            // The package info is discarded; only whether the lookup threw matters.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
