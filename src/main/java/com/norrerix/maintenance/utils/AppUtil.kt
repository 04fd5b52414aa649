/*
 * Opens the system package installer for an APK at a given path, using the application context
 * from ContextUtil, so ContextUtil.init must run first.
 */
package com.norrerix.maintenance.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File

object AppUtil {

    private val context: Context
        get() = ContextUtil.getContext()

    fun install(filePath: String, authority: String) {
        Log.i("AppUtil", "install")
        val file = File(filePath)
        Log.i("AppUtil", "install" + file.absolutePath)
        // A missing file only logs and returns, and no activity is started.
        if (!file.exists()) {
            Log.i("AppUtil", "installApk: file is not exit")
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // From Android N on, a FileProvider content URI with a read grant is used instead of a raw
        // file URI.
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentUri = FileProvider.getUriForFile(context, authority, file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            contentUri
        } else {
            Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }

}
