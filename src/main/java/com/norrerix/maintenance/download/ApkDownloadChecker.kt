/*
 * Treats a file as downloaded only when it parses as an APK whose version code equals
 * newVersionCode; a parseable APK with any other version is deleted so the caller fetches it
 * again.
 */
package com.norrerix.maintenance.download

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import java.io.File

class ApkDownloadChecker(val context: Context, val newVersionCode: Int) : IDownloadChecker {
    override fun isDownloaded(path: String): Boolean {
        val file = File(path)
        if (file.exists()) {
            val packageInfo = context.packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES)
            if (packageInfo != null) {
                val versionCode = packageInfo.versionCode.toString()
                Log.i("ddd", "checkHasBeenDownloaded: versioncode = $versionCode")
                if (newVersionCode.toString() == versionCode) {
                    return true
                } else {
                    file.delete()
                }
            }
        }
        // Missing files and files that don't parse as an APK end here and are left in place.
        return false
    }
}
