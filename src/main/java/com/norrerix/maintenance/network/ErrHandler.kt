/*
 * Turns a failure into a user message and an int code. A NetworkErr supplies its own. BleError
 * codes are shifted by BLE_OFFSET so both kinds share one code space, and anything else gets a
 * generic string and FAILED.
 */
package com.norrerix.maintenance.network

import com.norrerix.daha.R
import com.norrerix.installhelper.ble.BleError
import com.norrerix.maintenance.config.Constant
import com.norrerix.maintenance.utils.ResUtil

/**
 * @Description: 网络错误处理类
 */
object ErrHandler {

    fun getErrMsg(throwable: Throwable): String {
        when (throwable) {
            is NetworkErr -> {
                return throwable.errMsg
            }
            is BleError -> {
                return throwable.errType
            }
            else -> {
                throwable.printStackTrace()
                return ResUtil.getString(R.string.network_error)
            }
        }
    }

    fun getErrCode(throwable: Throwable): Int {
        when (throwable) {
            is NetworkErr -> {
                return throwable.errCode
            }
            is BleError -> {
                // 蓝牙错误码偏移，以便与网络错误码区分
                return throwable.errCode + Constant.ErrCode.BLE_OFFSET
            }
        }
        return Constant.ErrCode.FAILED
    }

    fun getRealErrCode(errCode: Int): Int {
        if (isBleErrCode(errCode)) {
            return errCode - Constant.ErrCode.BLE_OFFSET
        }
        return errCode
    }

    fun isUnLoginError(throwable: Throwable): Boolean {
        // Matches the exact server message text, so a reworded message no longer counts as a login
        // error.
        return throwable is NetworkErr && throwable.errMsg == "请先登录"
    }

    /**
     * Any code at or below BLE_OFFSET counts as Bluetooth, and getRealErrCode removes the offset
     * only for those codes.
     */
    fun isBleErrCode(errCode: Int): Boolean {
        return errCode <= Constant.ErrCode.BLE_OFFSET
    }

}
