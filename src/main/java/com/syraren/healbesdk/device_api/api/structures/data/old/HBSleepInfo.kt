/*
 * Parses a fixed-layout sleep summary record from a device byte buffer into an HBSensorEntity. The
 * private constructor reads the fields in buffer order. The public constructor then stores
 * startIndex and logs the record through toString. Unlike event records, each summary counts as a
 * single entry whatever its indices.
 */
package com.syraren.healbesdk.device_api.api.structures.data.old

import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.device_api.utils.ByteBufferReader
import com.syraren.healbesdk.utils.dateutil.toLogString
import timber.log.Timber

class HBSleepInfo private constructor(buffer: ByteArray) : HBSensorEntity {

    override val totalRecords: Long
    override val recordIndex: Long
    override val timestamp: Int
    val timezoneOffset: Int
    val totalSleepTime: Long
    val totalWakeupTime: Long
    val sleepEfficiency: Float
    val sleepQuality: Float
    val threatsStatus: Short
    val userState: Short

    /**
     * Fixed at 1; startIndex does not affect it.
     */
    override val entryRecsCount: Int
        get() = 1

    var startIndex: Long = 0

    /**
     * Layout, in order: two uInt32 indices, two hbTime values, two uInt32 durations, two floats
     * and two uInt8 flags; reordering misreads every later field.
     */
    init {
        val reader = ByteBufferReader(buffer)
        totalRecords = reader.uInt32
        recordIndex = reader.uInt32
        timestamp = reader.hbTime
        // The offset is stored exactly as read, with no correction applied.
        timezoneOffset = reader.hbTime
        totalSleepTime = reader.uInt32
        totalWakeupTime = reader.uInt32
        sleepEfficiency = reader.float
        sleepQuality = reader.float
        threatsStatus = reader.uInt8
        userState = reader.uInt8
    }

    /**
     * startIndex is set after init finishes, so the logged string already shows it.
     */
    constructor(startIndex: Long, buffer: ByteArray) : this(buffer) {
        this.startIndex = startIndex
        log("received: %s", this)
    }

    override fun toString() = "HBSleepInfo {" +
            "\"totalRecs\": $totalRecords, " +
            "\"recId\": $recordIndex, " +
            "\"timestamp\": ${timestamp.toLong().toLogString()}, " +
            "\"timezoneOffset\": $timezoneOffset, " +
            "\"totalSleepTime\": $totalSleepTime, " +
            "\"totalWakeupTime\": $totalWakeupTime, " +
            "\"sleepEfficiency\": $sleepEfficiency, " +
            "\"sleepQuality\": $sleepQuality, " +
            "\"threatsStatus\": $threatsStatus, " +
            "\"userState\": $userState, " +
            "\"startIndex\": $startIndex" +
            "}"

    private fun log(format: String, vararg data: Any?) =
            Timber.d(format, *data)
}
