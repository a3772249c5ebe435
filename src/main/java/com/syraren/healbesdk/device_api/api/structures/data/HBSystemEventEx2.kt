/*
 * Decodes one system event record from a device byte buffer, reading in order the total record
 * count, record index, timestamp, timezone offset, event type and whatever bytes remain as event
 * data. All fields are set once in the init block, so the object does not change after
 * construction. equals and hashCode compare the parsed fields and compare event data by content,
 * but they ignore startIndex. entryRecsCount is derived from startIndex and the parsed record
 * index.
 */
package com.syraren.healbesdk.device_api.api.structures.data

import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.device_api.utils.ByteBufferReader
import com.syraren.healbesdk.utils.dateutil.toLogString

class HBSystemEventEx2(val startIndex: Long, buffer: ByteArray) : HBSensorEntity {
    companion object {
        private const val RECORD_SIZE = 20
        /**
         * SIZE is 20 + 110 = 130 bytes: the header length plus the room left for event data.
         */
        const val SIZE = RECORD_SIZE + 110
        private const val MAX_EVENT_DATA = SIZE - RECORD_SIZE
    }

    override val totalRecords: Long
    override val recordIndex: Long

    override val timestamp: Int
    val timezoneOffset: Int

    val eventType: UInt
    val eventData: ByteArray

    /**
     * The read order must match the device layout, because swapping two reads shifts every later
     * field.
     */
    init {
        buffer.let {
            val r = ByteBufferReader(it)
            totalRecords = r.getUInt32()
            recordIndex = r.getUInt32()
            timestamp = r.getHBTime()
            timezoneOffset = r.getHBTime()
            eventType = r.getUInt32().toUInt()
            eventData = r.getTail()
        }
    }

    /**
     * Counts the records from startIndex through this one, inclusive. For example, startIndex 10
     * and recordIndex 14 give 5. It reads recordIndex, so it must stay declared after the init
     * block.
     */
    override val entryRecsCount = (recordIndex - startIndex + 1).toInt()

    override fun hashCode(): Int {
        var result = totalRecords.hashCode()
        result = 31 * result + recordIndex.hashCode()
        result = 31 * result + timestamp
        result = 31 * result + timezoneOffset
        result = 31 * result + eventType.hashCode()
        result = 31 * result + eventData.contentHashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HBSystemEventEx2) return false

        if (totalRecords != other.totalRecords) return false
        if (recordIndex != other.recordIndex) return false
        if (timestamp != other.timestamp) return false
        if (timezoneOffset != other.timezoneOffset) return false
        if (eventType != other.eventType) return false
        if (!eventData.contentEquals(other.eventData)) return false

        return true
    }

    override fun toString(): String {
        return "HBShortSummaryEx4" + "(" +
                "HBSystemEventEx2(" +
                "totalRecords=$totalRecords, " +
                "recordIndex=$recordIndex, " +
                "timestamp=${toLogString(timestamp.toLong())}, " +
                "timezoneOffset=$timezoneOffset, " +
                "entryRecsCount=$entryRecsCount, " +
                "eventType=${eventType.toString(16)}, " +
                "eventData=${eventData.joinToString("") { it.toString(16) }}, " +
                "eventData=${eventData.joinToString("") { it.toString(16) }}" +
                ")"
    }

}
