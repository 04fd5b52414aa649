package com.norrerix.maintenance.network

/**
 * @Description: 网络错误类
 */
data class NetworkErr(
    var errCode: Int,
    var errMsg: String,
    val response: UResponse<*>? = null
) : Exception()
