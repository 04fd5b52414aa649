/*
 * Base class for BLE query commands sent as ASCII text with command 0x04 and key 0xFD; subclasses
 * supply the text and turn the parsed reply into their own type. The first value of the reply
 * packet is decoded as ASCII. It is then split at its Y: and N: markers into a map of key=value
 * pairs and a list of bare keys, all keys trimmed and upper-cased. The result is passed to
 * onGetValue.
 */
package com.norrerix.installhelper.ble

import com.norrerix.iottest.entity.BleStringQueryResult
import com.norrerix.tbitblesdk.bluetooth.util.ByteUtil
import com.norrerix.tbitblesdk.protocol.Packet
import java.nio.charset.Charset
import java.util.Locale

/**
 * BLE 字符串格式查询命令基类
 */
abstract class BleStringQueryOnSubscribe<T : Any> : BleCommonQueryOnSubscribe<T>() {

    private val charset = Charset.forName("ascii")

    override val commandId: Byte = 0x04

    override val key: Byte = 0xFD.toByte()

    /**
     * This is a getter, so getStringValue is called again each time value is read.
     */
    override val value: Array<Byte>
        get() = getStringValue().toByteArray(charset).toTypedArray()

    abstract fun getStringValue(): String

    override fun packetConvert(packet: Packet): T {
        val parsed = parseKeyValues(getFirstValue(packet))
        return onGetValue(parsed)
    }

    abstract fun onGetValue(results: BleStringQueryResult): T

    private fun getFirstValue(packet: Packet): ByteArray? {
        val packetValue = packet.packetValue
        // Empty packet data gives null, which parseKeyValues turns into a result with no raw text,
        // no pairs and no keys.
        return if (packetValue.data.isNotEmpty()) {
            ByteUtil.byteArrayToUnBoxed(packetValue.data[0].value)
        } else null
    }

    private fun parseKeyValues(data: ByteArray?): BleStringQueryResult {
        if (data == null) return BleStringQueryResult(null, emptyMap(), emptyList())

        val rawData = String(data, charset)

        // 找到 Y: 和 N: 标记的位置
        val yIndex = rawData.indexOf("Y:")
        val nIndex = rawData.indexOf("N:")

        // 各部分的边界位置
        val positions = listOf(yIndex, nIndex, rawData.length).filter { it >= 0 }.sorted()

        // 提取 Y: 后面的内容
        val yStart = positions.indexOfFirst { it == yIndex }
        // An absent Y: marker is not in positions, so yStart is -1 and the section becomes "".
        val yContent = if (yStart >= 0 && yStart < positions.size - 1) {
            val start = positions[yStart] + 2
            val end = positions[yStart + 1]
            rawData.substring(start, end)
        } else ""

        // 提取 N: 后面的内容
        val nStart = positions.indexOfFirst { it == nIndex }
        val nContent = if (nStart >= 0 && nStart < positions.size - 1) {
            val start = positions[nStart] + 2
            val end = positions[nStart + 1]
            rawData.substring(start, end)
        } else ""

        // 解析 Y 部分的 key=value
        val keyValues = parseKeyValue(yContent)

        // 解析 N 部分的 key 列表
        val nKeys = nContent.split(",")
            .map { it.trim().uppercase(Locale.getDefault()) }
            .filter { it.isNotEmpty() }

        return BleStringQueryResult(rawData, keyValues.toMap(), nKeys)
    }

    /**
     * 解析示例: KSET=AJ,MODE=,AT=,KST=AJ
     * 返回: [KSET to AJ, MODE to "", AT to "", KST to AJ]
     * 单个 value 支持逗号，表示多个值
     */
    private fun parseKeyValue(response: String): List<Pair<String, String>> {
        // Tokens without '=' are joined onto the previous key's value, so "KSET=A,B,MODE=" gives
        // KSET to "A,B" and MODE to "". Tokens before the first key are cleared and lost.
        val tokens = response.split(",")
        val entries = ArrayList<String>()
        val pending = ArrayList<String>()
        var current: String? = null

        for (token in tokens) {
            if (token.contains("=")) {
                if (current != null) {
                    // Putting the key token first makes the joined entry read "KEY=value,extra",
                    // which the final split on '=' expects.
                    pending.add(0, current)
                    entries.add(pending.joinToString(","))
                }
                pending.clear()
                current = token
                continue
            }
            // 无 '=' 的 token 归入前一个 key 的 value
            pending.add(token)
        }
        if (current != null) {
            pending.add(0, current)
            entries.add(pending.joinToString(","))
        }

        // An entry with a second '=' splits into more than two parts and is dropped. Keys are
        // upper-cased, but values are only trimmed.
        return entries.map { it.split("=") }
            .filter { it.size == 2 }
            .map { it[0].trim().uppercase(Locale.getDefault()) to it[1].trim() }
    }
}
