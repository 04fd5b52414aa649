/*
 * Reads the manufacturer, model and SDK level from android.os.Build.
 */
package com.norrerix.uqbike.utils

import android.os.Build

object DeviceUtils {

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }


    fun getModel(): String {
        // Removes all whitespace, so a model "A B" becomes "AB".
        return (Build.MODEL ?: "").trim { it <= ' ' }.replace("\\s*".toRegex(), "")

    }

    fun getSDKVersion(): Int {
        return  Build.VERSION.SDK_INT
    }
}
