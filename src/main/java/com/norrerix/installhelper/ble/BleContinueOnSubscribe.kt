/*
 * Sends command 0x03 with key 0x01 and value 0x31 through BleCommonSetOnSubscribe.
 */
package com.norrerix.installhelper.ble

class BleContinueOnSubscribe : BleCommonSetOnSubscribe() {
    override val commandId: Byte = 0x03
    override val key: Byte = 0x01
    override val value = arrayOf<Byte>(0x31)
    override val errorMsg: String = "ble continue ride failed"
}
