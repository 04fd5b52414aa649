/*
 * A generic string query. It joins its parameter names with semicolons, so "a" and "b" give "a;b",
 * and it returns the BleStringQueryResult unchanged.
 */
package com.norrerix.installhelper.ble

import com.norrerix.iottest.entity.BleStringQueryResult

class BleCommonStringQueryOnSubscribe(vararg params:String) : BleStringQueryOnSubscribe<BleStringQueryResult>() {
    private val stringValue: String = params.joinToString(";")
    private val errorMsg: String = "ble query failed"

    override fun getStringValue(): String {
        return stringValue
    }

    override fun getErrorMsg(): String {
        return errorMsg
    }

    override fun onGetValue(result: BleStringQueryResult): BleStringQueryResult {
        return result
    }
}
