/*
 * Checks machine numbers against a regex taken from string resources and extracts a machine number
 * from scanned QR text.
 */
package com.norrerix.uqbike.utils

import android.content.Context

import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.uqbike.R

object MachineUtil {

    private val context: Context get() = ContextUtil.getContext()
    /**
     * Built once on first use of the object, so ContextUtil must already hold a context by then.
     */
    private val machineNoRegex = context.getString(R.string.serial_number_regex).toRegex()

    fun checkMachineNO(machineNO: String): Boolean {
        return machineNoRegex.matches(machineNO)
    }

    fun getMachineNOFromQrCode(qrCode: String?):String?{
        if (qrCode == null) return null
        if (qrCode.contains("machineNO=")) {
            // Takes everything after the last "machineNO=", e.g. "x?machineNO=123" gives "123";
            // this key wins over userCode, and text with neither key is returned unchanged.
            return qrCode.substring(qrCode.lastIndexOf("machineNO=") + 10)
        }
        if (qrCode.contains("userCode=")) {
            return qrCode.substring(qrCode.lastIndexOf("userCode=") + 9)
        }
        return qrCode
    }
}
