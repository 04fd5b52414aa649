/*
 * Base class for BLE set commands sent as ASCII text with command 0x03 and key 0xFD; subclasses
 * supply the text and map the parsed reply through onGetValue. The reply's first value is read as
 * ASCII and split at its Y: and N: markers into two lists of trimmed, upper-cased keys. The
 * section bounds are found the same way as in the query base.
 */
package com.norrerix.installhelper.ble

import com.norrerix.iottest.entity.BleStringSetResult
import com.norrerix.tbitblesdk.bluetooth.util.ByteUtil
import com.norrerix.tbitblesdk.protocol.Packet
import java.nio.charset.Charset
import java.util.Locale

abstract class BleStringSetOnSubscribe<T : Any> : BleCommonQueryOnSubscribe<T>() {

    private val charset = Charset.forName("ascii")

    override val commandId: Byte = 0x03

    override val key: Byte = 0xFD.toByte()

    override val value: Array<Byte>
        get() = getStringValue().toByteArray(charset).toTypedArray()

    abstract fun getStringValue(): String

    override fun packetConvert(packet: Packet): T {
        val result = parseKeys(getFirstValue(packet))
        return onGetValue(result)
    }

    abstract fun onGetValue(result: BleStringSetResult): T

    private fun getFirstValue(packet: Packet): ByteArray? {
        val packetValue = packet.packetValue
        // Empty packet data gives null, which parseKeys maps to null raw text and two empty lists.
        return if (packetValue.data.isNotEmpty()) ByteUtil.byteArrayToUnBoxed(packetValue.data[0].value) else null
    }

    private fun parseKeys(data: ByteArray?): BleStringSetResult {
        if (data == null) return BleStringSetResult(null, emptyList(), emptyList())

        val rawData = String(data, charset)

        val yIndex = rawData.indexOf("Y:")
        val nIndex = rawData.indexOf("N:")

        val positions = listOf(yIndex, nIndex, rawData.length).filter { it >= 0 }.sorted()

        // A missing marker makes the list empty. A present but empty section, such as "Y:N:",
        // splits into [""] and gives one empty key, because empty keys are not filtered here.
        val posKeysStr = positions.indexOfFirst { it == yIndex }.let {
            if (it >= 0 && it < positions.size - 1)
                rawData.substring(positions[it] + 2, positions[it + 1])
            else null
        }

        val negKeysStr = positions.indexOfFirst { it == nIndex }.let {
            if (it >= 0 && it < positions.size - 1)
                rawData.substring(positions[it] + 2, positions[it + 1])
            else null
        }

        val posKeys = posKeysStr?.split(",")?.map { it.trim().uppercase(Locale.getDefault()) } ?: emptyList()
        val negKeys = negKeysStr?.split(",")?.map { it.trim().uppercase(Locale.getDefault()) } ?: emptyList()

        return BleStringSetResult(rawData, posKeys, negKeys)
    }
}
