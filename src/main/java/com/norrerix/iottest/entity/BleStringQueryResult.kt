/*
 * Holds the outcome of a BLE string query: the raw response, successful name-to-value pairs, and
 * error texts.
 */
package com.norrerix.iottest.entity

data class BleStringQueryResult(
    val originResponse: String?,
    /**
     * 当执行成功时 返回结果值
     */
    val successes : Map<String,String>,
    /**
     * 执行失败 是个会返回的错误内容
     */
    val failed : List<String>
)
