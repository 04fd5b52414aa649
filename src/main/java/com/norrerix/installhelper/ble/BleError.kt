/*
 * An exception that carries a BLE result code and a message, and combines both into its own
 * exception message. errType maps known negative codes to localized strings from the app
 * resources. Any other code falls back to a generic failure text followed by the code.
 */
package com.norrerix.installhelper.ble

import android.content.Context

import com.norrerix.daha.R
import com.norrerix.maintenance.utils.ContextUtil

class  BleError : Exception{
    var errCode: Int
    var errMsg: String

    constructor(errCode: Int, errMsg: String) : super("errCode: $errCode errMsg: $errMsg") {
        this.errCode = errCode
        this.errMsg = errMsg
    }

    /**
     * The context is fetched from ContextUtil on each access rather than stored in the error.
     */
    private val context: Context
        get() = ContextUtil.getContext()

    val errType: String get() = when (errCode) {
        -8001 -> context.getString(R.string.illegal_key)

        -2002 -> context.getString(R.string.device_not_founded)

        -1001 -> context.getString(R.string.ble_not_opened)

        -1002 -> context.getString(R.string.ble_not_supported)

        -2 -> context.getString(R.string.timeout)

        -1004 -> context.getString(R.string.disconnected)

        -3002 -> context.getString(R.string.motion_state)

        -3001 -> context.getString(R.string.illegal_command)

        else -> context.getString(R.string.ble_op_failed) +  " $errCode"
    }
}
