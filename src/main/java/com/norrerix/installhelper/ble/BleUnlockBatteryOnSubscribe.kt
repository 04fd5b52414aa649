/*
 * Set command 0x03, key 0x05, whose one-byte value is the number 1, not a character.
 */
package com.norrerix.installhelper.ble

class BleUnlockBatteryOnSubscribe : BleCommonSetOnSubscribe() {

    override val commandId: Byte = 0x03

    override val key: Byte = 0x05

    override val value: Array<Byte> = arrayOf(0x01.toByte())

    override val errorMsg: String = "ble unlock battery failed"
}
