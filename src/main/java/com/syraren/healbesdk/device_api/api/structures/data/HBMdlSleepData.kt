/*
 * Decodes one raw sleep record from the device into a mutable sensor entity: counters, time and
 * offset, sleep and awake durations, efficiency and quality scores, a recommended duration and
 * three component values. The private primary constructor parses in its init block; the public
 * constructor delegates to it, then sets startIndex and logs. Property initializers and init run
 * in declaration order, so startIndex is first 0 and only takes the caller's value afterwards.
 */
package com.syraren.healbesdk.device_api.api.structures.data

import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.device_api.utils.ByteBufferReader
import com.syraren.healbesdk.utils.dateutil.toLogString

import timber.log.Timber

class HBMdlSleepData private constructor(buffer: ByteArray) : HBSensorEntity {
    override var totalRecords: Long

    override var recordIndex: Long

    override var timestamp: Int

    /**
     * Not read from the buffer; set by the public constructor.
     */
    var startIndex: Long = 0

    var timezoneOffset: Int

    var totalSleepTime: Int

    var totalAwakeTime: Int

    var totalTimeInBed: Int

    var reserved1: Int

    var sleepEfficiency: Short

    var sleepQuality: Short

    var reserved2: Short

    var reserved3: Short

    var recommendedSleepDuration: Int

    var reserved4: Int

    var baseSleepDuration: Int

    var sleepStatsBasedComponent: Int

    var activityBasedComponent: Int

    var stressBasedComponent: Int

    override val entryRecsCount: Int
        get() = 1

    /* parse raw sensor record */
    init {
        val reader = ByteBufferReader(
            buffer
        )
        totalRecords = reader.uInt32
        // The unsigned value is narrowed to Int before widening, so anything above 2147483647
        // becomes negative: 4294967295 gives -1.
        recordIndex = reader.uInt32.toInt().toLong()

        timestamp = reader.hbTime
        timezoneOffset = reader.hbTime

        // The 16-bit durations are read as signed, so raw values from 32768 upward come out
        // negative.
        totalSleepTime = reader.int16.toInt()
        totalAwakeTime = reader.int16.toInt()
        totalTimeInBed = reader.int16.toInt()
        reserved1 = reader.int16.toInt()
        // Efficiency is a signed byte (-128..127) while quality and the reserved bytes are
        // unsigned (0..255); Short holds both ranges.
        sleepEfficiency = reader.int8.toShort()
        sleepQuality = reader.uInt8.toShort()
        reserved2 = reader.uInt8.toShort()
        reserved3 = reader.uInt8.toShort()
        recommendedSleepDuration = reader.int16.toInt()
        reserved4 = reader.int16.toInt()
        baseSleepDuration = reader.int16.toInt()
        sleepStatsBasedComponent = reader.int16.toInt()
        activityBasedComponent = reader.int16.toInt()
        stressBasedComponent = reader.int16.toInt()
    }

    constructor(startIndex: Long, buffer: ByteArray) : this(buffer) {
        this.startIndex = startIndex
        log("received: %s", this)
    }

    /**
     * Reserved fields are left out of the log text.
     */
    override fun toString(): String {
        return ("HBMdlSleepData {"
                + "\"totalRecs\": " + totalRecords
                + ", \"recId\": " + recordIndex
                + ", \"timestamp\": " + toLogString(timestamp.toLong())
                + ", \"timezoneOffset\": " + timezoneOffset
                + ", \"totalSleepTime\": " + totalSleepTime
                + ", \"totalAwakeTime\": " + totalAwakeTime
                + ", \"totalTimeInBed\": " + totalTimeInBed
                + ", \"sleepEfficiency\": " + sleepEfficiency
                + ", \"sleepQuality\": " + sleepQuality
                + ", \"recommendedSleepDuration\": " + recommendedSleepDuration
                + ", \"baseSleepDuration\": " + baseSleepDuration
                + ", \"sleepStatsBasedComponent\": " + sleepStatsBasedComponent
                + ", \"activityBasedComponent\": " + activityBasedComponent
                + ", \"stressBasedComponent\": " + stressBasedComponent
                + ", \"startIndex\": " + startIndex
                + "}")
    }

    private fun log(message: String, vararg args: Any?) {
        Timber.d(message, *args)
    }

    companion object {
        const val SIZE = 48
    }
}
