/*
 * Holds a fixed block of four unsigned fields and converts it to and from bytes; the bytes getter
 * and the buffer constructor use the same field order, so a value round-trips unchanged.
 */
package com.syraren.healbesdk.device_api.api.structures

import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder
import com.syraren.healbesdk.device_api.utils.ByteBufferReader

class HBRecordSetBlockEx2 {

    val startIndex: Long
    val numRecsToGroup: Int
    val numInBlock: Int
    val param: Int

    /**
     * Builds a new array on every access, sized by SIZE: 4 + 2 + 2 + 2 = 10 bytes.
     */
    val bytes: ByteArray
        get() = ByteBufferBuilder(SIZE).putUInt32(startIndex)
            .putUInt16(numRecsToGroup)
            .putUInt16(numInBlock)
            .putUInt16(param)
            .bytes()

    constructor(startIndex: Long, numRecsToGroup: Int, numInBlock: Int, param: Int = 0) {
        this.startIndex = startIndex
        this.numRecsToGroup = numRecsToGroup
        this.numInBlock = numInBlock
        this.param = param
    }

    /**
     * Reads fields in the order bytes writes them; startIndex is Long so unsigned 32-bit values
     * above 2147483647 still fit.
     */
    constructor(buffer: ByteArray) {
        val reader = ByteBufferReader(buffer)
        this.startIndex = reader.uInt32
        this.numRecsToGroup = reader.uInt16
        this.numInBlock = reader.uInt16
        this.param = reader.uInt16
    }

    override fun toString(): String {
        return ("HBRecordSetBlockEx2 { startIndex = $startIndex"
                + ", numRecsToGroup = $numRecsToGroup"
                + ", numInBlock = $numInBlock"
                + ", param = $param}")
    }

    companion object {
        const val SIZE = 4 + 2 + 2 + 2 // 10 bytes
    }
}
