/*
 * Parses a fixed-layout sleep event record from a device byte buffer into an HBSensorEntity. The
 * private constructor reads every field in byte order through ByteBufferReader. The public
 * constructor then sets startIndex and logs the record, so startIndex is still 0 while init runs.
 * entryRecsCount is derived from recordIndex and startIndex.
 */
package com.syraren.healbesdk.device_api.api.structures.data.old

import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.device_api.utils.ByteBufferReader
import com.syraren.healbesdk.utils.correctOffset
import com.syraren.healbesdk.utils.dateutil.toLogString
import timber.log.Timber

class HBSleepEventEx private constructor(buffer: ByteArray) : HBSensorEntity {

    companion object {
        const val SIZE = 20
    }

    override val totalRecords: Long
    override val recordIndex: Long
    override val timestamp: Int
    val timezoneOffset: Int
    val eventType: Long

    /**
     * Counts records inclusively from startIndex up to recordIndex: startIndex 5 and recordIndex 7
     * give 3.
     */
    override val entryRecsCount: Int
        get() = (recordIndex - startIndex + 1).toInt()

    var startIndex: Long = 0

    /**
     * The read order must match the buffer layout; swapping two reads shifts every later field.
     */
    init {
        val reader = ByteBufferReader(buffer)
        totalRecords = reader.uInt32
        recordIndex = reader.uInt32
        timestamp = reader.hbTime
        timezoneOffset = correctOffset(reader.hbTime)
        eventType = reader.uInt32
    }

    constructor(startIndex: Long, buffer: ByteArray) : this(buffer) {
        this.startIndex = startIndex
        log("received: %s", this)
    }

    override fun toString() =
            "HBSleepEventEx {" +
                    "\"totalRecs\": $totalRecords, " +
                    "\"recId\": $recordIndex, " +
                    "\"timestamp\": ${timestamp.toLong().toLogString()}, " +
                    "\"timezoneOffset\": $timezoneOffset, " +
                    "\"eventType\": \"${eventType.toString(16)}\", " +
                    "\"startIndex\": $startIndex" +
                    "}"

    private fun log(format: String, vararg data: Any?) =
            Timber.d(format, *data)
}
