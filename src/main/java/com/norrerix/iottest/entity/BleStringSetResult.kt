/*
 * Holds the outcome of a BLE string set: the raw response, the names of fields set, and error
 * texts.
 */
package com.norrerix.iottest.entity

data class BleStringSetResult(
    val originResponse: String?,
    /**
     * 当执行成功时 执行成功的字段名称
     */
    val successes : List<String>,
    /**
     * 执行失败 是个会返回的错误内容
     */
    val failed : List<String>
)
