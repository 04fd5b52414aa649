/*
 * Decides whether a scanned BLE advertisement belongs to one machine number. The constructor
 * encrypts machineNO through the SDK, appends "F", and hex-decodes the result into a byte pattern.
 * check() then reports whether that pattern appears contiguously anywhere in the advertisement
 * bytes, ignoring the device and the rssi.
 */
package com.norrerix.installhelper.ble

import android.bluetooth.BluetoothDevice

import com.norrerix.tbitblesdk.Bike.util.BikeUtil

class BleFilter(val machineNO:String) {
    /**
     * If the encrypted string has an odd length, hexString2Bytes pads it with a leading 0. Any
     * character that is not hex makes construction throw IllegalArgumentException.
     */
    private val encryptDeviceId = hexString2Bytes(BikeUtil.encryptStr(machineNO) + "F") ?: ByteArray(0)

    fun check(bluetoothDevice: BluetoothDevice, rssi: Int, bytes: ByteArray): Boolean {
        return bytes.isSubArray(encryptDeviceId)
    }

    private fun ByteArray.isSubArray(subArray: ByteArray) : Boolean {
        if (this.size < subArray.size) return false
        val maxStart = this.size - subArray.size
        // Tries every start position from 0 to the size difference. For example, 10 bytes with a
        // 4-byte pattern give starts 0 through 6.
        for (start in 0..maxStart) {
            if (this.equals(start, subArray, 0, subArray.size)) return true
        }
        return false
    }

    private fun ByteArray.equals(a1Pos: Int, a2: ByteArray, a2Pos: Int, length: Int): Boolean {
        for (i in 0 until length) {
            if (this[a1Pos + i] != a2[a2Pos + i]) return false
        }
        return true
    }

    fun hexString2Bytes(hexString: String): ByteArray? {
        if (isSpace(hexString)) return null
        var hexString = hexString
        var len = hexString.length
        // An odd length gets a leading 0, so "ABC" decodes to the bytes 0x0A and 0xBC.
        if (len % 2 != 0) {
            hexString = "0$hexString"
            len += 1
        }

        hexString = hexString.toUpperCase()
        val hexBytes = hexString.toCharArray()
        val ret = ByteArray(len shr 1)
        var i = 0
        while (i < len) {
            // The first character becomes the high nibble and the second the low nibble, so "3F"
            // gives 3 shl 4 or 15, which is 63.
            ret[i shr 1] = (hex2Dec(hexBytes[i]) shl 4 or hex2Dec(hexBytes[i + 1])).toByte()
            i += 2
        }
        return ret
    }

    /**
     * Only digits and upper-case A–F are accepted, which is why the input is upper-cased first.
     * Any other character throws.
     */
    private fun hex2Dec(hexChar: Char): Int = when(hexChar){
            in '0'..'9'->hexChar - '0'
            in 'A'..'F'->hexChar - 'A' + 10
        else ->
            throw IllegalArgumentException()
    }


    private fun isSpace(s: String?): Boolean {
        if (s == null) return true
        for (i in 0 until s.length) {
            if (!Character.isWhitespace(s[i])) {
                return false
            }
        }
        return true
    }
}
