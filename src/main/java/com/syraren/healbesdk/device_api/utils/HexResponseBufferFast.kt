/*
 * Rebuilds one response payload from text chunks of hex digits. The first chunk must begin with
 * "<#", then two hex digits of command and two of a length field; later chunks are appended until
 * the buffer fills. isReady reports completion, and digits beyond the expected length are dropped.
 */
package com.syraren.healbesdk.device_api.utils

import com.syraren.healbesdk.device_api.exceptions.GarbageException
import timber.log.Timber

private const val TAG = "HexResponseBufferFast"

internal class HexResponseBufferFast : ResponseBuffer {

    private var bufData: ByteArray? = null
    private var index: Int = 0
    private var cmdValue: Int = 0
    private var len: Int = 0

    override fun add(data: ByteArray) {
        val hexStr = data.decodeToString() // Convert byte[] to hexStr format
        add(hexStr)
    }

    fun add(hexStr: String) {
        bufData?.let {
            addToBuffer(it, hexStr)
        } ?: run {
            // Only the first chunk is checked; anything else at its start raises GarbageException.
            if (!hexStr.startsWith("<#")) {
                throw GarbageException.hex(hexStr)
            }

            cmdValue = hexStr.substring(2, 4).toInt(16)
            // Example: header "<#1A08" gives command 0x1A and 8 / 2 = 4 payload bytes.
            len = hexStr.substring(4, 6).toInt(16) / 2
            log("cmd: ${cmdValue.toString(16)}, len: $len")

            val resultBuffer = ByteArray(len)
            index = 0
            addToBuffer(resultBuffer, hexStr.substring(6))
            bufData = resultBuffer
        }
    }

    private fun addToBuffer(buf: ByteArray, hexStr: String) {
        log("add: $hexStr")
        var i = 0
        val limit = hexStr.length / 2
        // Stops at the chunk's end or a full buffer; an odd trailing digit is ignored.
        while (i < limit && index < len) {
            val digit = hexStr.substring(2 * i, 2 * i + 2).toInt(16)
            buf[index] = digit.toByte()
            index++
            i++
        }
    }

    override fun isReady(): Boolean = bufData != null && index >= len

    /**
     * Before any header arrives this returns an empty array.
     */
    override fun getBuf(): ByteArray = bufData ?: ByteArray(0)

    override fun getCmd(): Int = cmdValue

    override fun postCheck() {

    }

    override fun toString(): String {
        return "HexResponseBufferFast{" +
                "buf(hex)=" + ArrayUtils.toString(bufData) +
                ", index=" + index +
                ", cmd=" + cmdValue +
                ", len=" + len +
                '}'.toString()
    }

    private fun log(text: String) {
        Timber.tag("HexResponseBufferFast").d(text)
    }
}
