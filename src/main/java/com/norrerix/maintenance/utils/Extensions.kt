/*
 * Adds an Activity extension that lets the window draw under the status bar or hides it, depending
 * on API level, plus shortcuts that create a BindLoader for an intent extra key or a fragment
 * argument key.
 */
package com.norrerix.maintenance.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.Fragment

fun Activity.fullScreen() {
    // On Lollipop and later, the layout extends behind a transparent status bar that the window
    // draws. On KitKat the status bar is made translucent, and on older versions the title and
    // status bar are hidden.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            val attributes = window.attributes
            val flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            attributes.flags = attributes.flags or flagTranslucentStatus
            window.attributes = attributes
        }
    } else {//4.4以下的 隐藏状态栏
        // requestWindowFeature has to be called before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
}

fun <T> Activity.bindExtra(key: String): BindLoader<Any?, T> {
    return BindLoader(
        key
    )
}

fun <T> Fragment.bindArgument(key: String): BindLoader<Any?, T> {
    return BindLoader(
        key
    )
}

fun <T> android.app.Fragment.bindArgument(key: String): BindLoader<Any?, T> {
    return BindLoader(
        key
    )
}
