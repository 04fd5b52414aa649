/*
 * Set command 0x03, key 0x01, whose one-byte value is the ASCII character '0'.
 */
package com.norrerix.installhelper.ble

class BleTempStopOnSubscribe : BleCommonSetOnSubscribe() {

    override val commandId: Byte = 0x03

    override val key: Byte = 0x01

    override val value: Array<Byte> = arrayOf('0'.code.toByte())

    override val errorMsg: String = "ble temp stop failed"
}
