/*
 * A string set command that sends a prepared string and returns the BleStringSetResult unchanged.
 */
package com.norrerix.installhelper.ble

import com.norrerix.iottest.entity.BleStringSetResult

class BleCommonStringSetOnSubscribe(private val stringValue: String) : BleStringSetOnSubscribe<BleStringSetResult>() {
    private val errorMsg: String = "ble set failed"

    override fun getStringValue(): String {
        return stringValue
    }

    override fun getErrorMsg(): String {
        return errorMsg
    }

    override fun onGetValue(result: BleStringSetResult): BleStringSetResult {
        return result
    }

    /**
     * Builds the string from key=value pairs joined by semicolons, so ("a","1") and ("b","2") give
     * "a=1;b=2".
     */
    constructor(vararg keyValues: Pair<String, String>) : this(keyValues.joinToString(";") { "${it.first}=${it.second}" })
}
