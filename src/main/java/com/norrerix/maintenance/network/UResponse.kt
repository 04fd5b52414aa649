/*
 * Mirrors the server's JSON envelope of ret, data, code and msg. A response counts as a success
 * only when ret equals Constant.ErrCode.SUCCESS, and the no-argument constructor sets ret to -1.
 */
package com.norrerix.maintenance.network

import com.google.gson.annotations.SerializedName
import com.norrerix.maintenance.config.Constant

open class UResponse<out T>(
    @SerializedName("ret")
    val resultCode: Int,
    @SerializedName("data")
    val result: T?,
    @SerializedName("code")
    val errCode: Int?,
    @SerializedName("msg")
    val errMsg: String?
) {
    constructor() : this(-1, null, null, null)

    val isSuccess get() = resultCode == Constant.ErrCode.SUCCESS
}
