/*
 * Parses a 20-byte system event record made of five four-byte fields. It also remembers the index
 * of the first record in its run, and entryRecsCount is derived from that index. The public
 * constructor parses first, then sets startIndex and logs the result.
 */
package com.syraren.healbesdk.device_api.api.structures.data

import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.device_api.utils.ByteBufferReader
import com.syraren.healbesdk.utils.correctOffset
import com.syraren.healbesdk.utils.dateutil.toLogString

import timber.log.Timber

/**
 * Describes HBSystemEventEx data structure
 * size - 20 bytes
 */

class HBSystemEventEx : HBSensorEntity {
    override val totalRecords: Long
    override val recordIndex: Long
    override val timestamp: Int // FIXME: Int or Long?
    val timezoneOffset: Int
    val eventType: Long
    /**
     * Counts records inclusively: startIndex 10 and recordIndex 14 give 5.
     */
    override val entryRecsCount: Int get() = (recordIndex - startIndex + 1L).toInt()

    var startIndex: Long = 0

    private constructor(bytes: ByteArray) {
        val reader = ByteBufferReader(bytes)
        totalRecords = reader.getUInt32()
        recordIndex = reader.getUInt32()
        timestamp = reader.getHBTime()
        timezoneOffset = correctOffset(reader.getHBTime())
        eventType = reader.getUInt32()
    }

    /**
     * The delegated parse runs before this body, so startIndex is still 0 during parsing and is
     * set before logging so the log includes it.
     */
    constructor(startIndex: Long, buffer: ByteArray) : this(buffer) {
        this.startIndex = startIndex
        log("received: %s", this)
    }


    companion object {
        const val SIZE = 4 + 4 + 4 + 4 + 4
    }


    override fun toString(): String {
        return "HBSystemEventEx {\"totalRecs\": $totalRecords, \"recId\": $recordIndex, \"timestamp\": ${timestamp.toLong().toLogString()}, \"timezoneOffset\": $timezoneOffset, \"eventType\": \"${eventType.toString(16)}\", \"startIndex\": $startIndex}"
    }

    private fun log(message: String, vararg args: Any) {
        Timber.d(message, *args)
    }
}
