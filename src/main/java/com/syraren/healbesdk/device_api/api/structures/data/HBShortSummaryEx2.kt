/*
 * Parses one activity summary record from a device byte buffer and logs it at debug level. The
 * no-argument constructor leaves the defaults in place. The buffer constructor reads all fields in
 * wire order, and the two-argument constructor adds startIndex and logs. entryRecsCount and
 * startTimestamp are worked out on each access from recordIndex, startIndex and timestamp, so
 * changing any of these vars changes both.
 */
package com.syraren.healbesdk.device_api.api.structures.data

import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.device_api.utils.ByteBufferReader
import com.syraren.healbesdk.utils.correctOffset
import com.syraren.healbesdk.utils.dateutil.toLogString

import timber.log.Timber

open class HBShortSummaryEx2() : HBSensorEntity {
    override var timestamp: Int = 0
    override var totalRecords = 0L
    /**
     * With the default of -1 and startIndex 0, an instance that has not parsed a buffer reports
     * entryRecsCount 0.
     */
    override var recordIndex = -1L
    var startIndex: Long = 0

    var timezoneOffset = 0
    var energyIn = 0f
    var energyOut = 0f
    var heartRate: Short = 0
    var stressLevel: Short = 0
    var flags: Short = 0
    var hydrationLevel: Byte = 0
    var steps = 0
    var batteryLevel: Short = 0
    var reserved1: Short = 0
    var reserved2: Short = 0
    var reserved3: Short = 0

    /**
     * This constructor does not log and leaves startIndex at 0, so entryRecsCount becomes
     * recordIndex + 1.
     */
    constructor(buffer: ByteArray) : this() {
        val reader = ByteBufferReader(buffer)
        totalRecords = reader.uInt32
        recordIndex = reader.uInt32
        timestamp = reader.hbTime
        timezoneOffset = correctOffset(reader.int16.toInt())
        energyIn = reader.uInt8.toFloat()
        energyOut = reader.uInt8.toFloat()
        heartRate = reader.uInt8
        stressLevel = reader.uInt8
        flags = reader.uInt8
        // Hydration is the only signed single byte. The energy values are whole unsigned bytes
        // converted to Float.
        hydrationLevel = reader.int8
        steps = reader.uInt16
        batteryLevel = reader.uInt8
        reserved1 = reader.uInt8
        reserved2 = reader.uInt8
        reserved3 = reader.uInt8
    }

    constructor(startIndex: Long, buffer: ByteArray) : this(buffer) {
        this.startIndex = startIndex
        log("received: %s", this)
    }

    /**
     * With startIndex 10, recordIndex 14 and timestamp 1000, this gives 5 records and a
     * startTimestamp of 700.
     */
    override val entryRecsCount: Int
        get() = (recordIndex - startIndex + 1).toInt()

    // each record covers 60 seconds
    val startTimestamp: Long
        get() = (timestamp - entryRecsCount * 60).toLong()

    override fun toString() =
            """HBShortSummaryEx2 {  "totalRecs": $totalRecords, "recId": $recordIndex, "timestamp": ${
            timestamp.toLong().toLogString()
            }, "timezoneOffset": $timezoneOffset, "energyIn": $energyIn, "energyOut": $energyOut, "hr": ${
            heartRate.toInt()
            }, "stressLevel": ${stressLevel.toInt()}, "flags": ${flags.toInt()}, "hydrationLevel": ${
            hydrationLevel.toInt()
            }, "steps": $steps, "batteryLevel": ${batteryLevel.toInt()}, "reserved1": ${
            reserved1.toInt()
            }, "reserved2": ${reserved2.toInt()}, "reserved3": ${reserved3.toInt()}, "startIndex": $startIndex}"""

    private fun log(message: String, vararg args: Any) {
        Timber.d(message, *args)
    }

    companion object {
        const val SIZE = 26
    }
}
