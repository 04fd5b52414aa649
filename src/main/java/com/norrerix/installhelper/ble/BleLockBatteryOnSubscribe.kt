/*
 * Sends command 0x03 with key 0x05 and value 0x00 through BleCommonSetOnSubscribe.
 */
package com.norrerix.installhelper.ble

class BleLockBatteryOnSubscribe : BleCommonSetOnSubscribe() {
    override val commandId: Byte = 0x03
    override val key: Byte = 0x05
    override val value: Array<Byte> = arrayOf<Byte>(0x00)
    override val errorMsg: String = "ble lock battery failed"
}
