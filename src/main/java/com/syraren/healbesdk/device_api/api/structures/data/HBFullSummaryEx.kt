/*
 * Decodes a fixed-layout summary record from the device into a sensor entity: record counters, a
 * time and offset, ten energy and nutrient floats, step and distance totals, and minutes and Kkal
 * for four activity levels. The private constructor does all parsing from the buffer; the public
 * one delegates to it, then attaches the caller's startIndex and logs the result. Because logging
 * runs last, the logged text already shows the final startIndex.
 */
package com.syraren.healbesdk.device_api.api.structures.data

import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.data_api.interfaces.verifyFloat
import com.syraren.healbesdk.device_api.utils.ByteBufferReader
import com.syraren.healbesdk.utils.dateutil.toLogString

import timber.log.Timber

class HBFullSummaryEx : HBSensorEntity {
    /**
     * Not part of the buffer; starts at 0 and is set by the public constructor after parsing.
     */
    var startIndex: Long = 0
    override val totalRecords: Long
    override val recordIndex: Long
    override val timestamp: Int
    val timezoneOffset: Int

    val totalEnergyIn: Float
    val totalEnergyOut: Float
    val totalActivityWaterLoss: Float
    val totalMetabolicWaterLoss: Float
    val totalCarbohydratesIn: Float
    val totalCarbohydratesOut: Float
    val totalFatIn: Float
    val totalFatOut: Float
    val totalProteinIn: Float
    val reserved3: Float
    val totalSteps: Long
    val totalDistance: Long
    val activitySittingMinutes: Int
    val activitySittingKkal: Int
    val activityRoutineMinutes: Int
    val activityRoutineKkal: Int
    val activityWalkingMinutes: Int
    val activityWalkingKkal: Int
    val activityRunningMinutes: Int
    val activityRunningKkal: Int

    /* parse raw sensor record */
    private constructor(buffer: ByteArray) {
        // Every field is read sequentially from the reader, so the order of these statements
        // defines the expected byte layout; moving one line shifts all later fields.
        val reader = ByteBufferReader(
            buffer
        )
        this.totalRecords = reader.uInt32

        // Read as signed 32-bit, so recordIndex ranges from -2147483648 to 2147483647 even though
        // it is stored as Long.
        this.recordIndex = reader.int32.toLong()

        this.timestamp = reader.hbTime
        // timezoneOffset is read with the same hbTime reader as the timestamp.
        this.timezoneOffset = reader.hbTime

        // Each float passes through verifyFloat before it is stored.
        this.totalEnergyIn = reader.float.verifyFloat()
        this.totalEnergyOut = reader.float.verifyFloat()
        this.totalActivityWaterLoss = reader.float.verifyFloat()
        this.totalMetabolicWaterLoss = reader.float.verifyFloat()

        this.totalCarbohydratesIn = reader.float.verifyFloat()
        this.totalCarbohydratesOut = reader.float.verifyFloat()
        this.totalFatIn = reader.float.verifyFloat()
        this.totalFatOut = reader.float.verifyFloat()
        this.totalProteinIn = reader.float.verifyFloat()
        this.reserved3 = reader.float.verifyFloat()
        // Unsigned 32-bit counts need Long: 4294967295 does not fit an Int.
        this.totalSteps = reader.uInt32
        this.totalDistance = reader.uInt32

        this.activitySittingMinutes = reader.uInt16
        this.activitySittingKkal = reader.uInt16
        this.activityRoutineMinutes = reader.uInt16
        this.activityRoutineKkal = reader.uInt16
        this.activityWalkingMinutes = reader.uInt16
        this.activityWalkingKkal = reader.uInt16
        this.activityRunningMinutes = reader.uInt16
        this.activityRunningKkal = reader.uInt16

        // reserved byte, skipped
        reader.uInt8
    }

    /**
     * Calls the parsing constructor first, so all fields are set before startIndex is assigned and
     * before toString runs in the log call.
     */
    constructor(startIndex: Long, buffer: ByteArray) : this(buffer) {
        this.startIndex = startIndex
        log("received: %s", this)
    }

    override val entryRecsCount: Int
        get() = 1

    /**
     * Builds a JSON-like log line; reserved3 is not included.
     */
    override fun toString(): String {
        return ("HBFullSummaryEx {"
                + "\"totalRecs\": " + totalRecords
                + ", \"recId\": " + recordIndex
                + ", \"timestamp\": " + toLogString(timestamp.toLong())
                + ", \"timezoneOffset\": " + timezoneOffset
                + ", \"totalEnergyIn\": " + totalEnergyIn
                + ", \"totalEnergyOut\": " + totalEnergyOut
                + ", \"totalActivityWaterLoss\"" + totalActivityWaterLoss
                + ", \"totalMetabolicWaterLoss\"" + totalMetabolicWaterLoss
                + ", \"totalCarbohydratesIn\": " + totalCarbohydratesIn
                + ", \"totalCarbohydratesOut\": " + totalCarbohydratesOut
                + ", \"totalFatIn\": " + totalFatIn
                + ", \"totalFatOut\": " + totalFatOut
                + ", \"totalProteinIn\": " + totalProteinIn
                + ", \"totalSteps\": " + totalSteps
                + ", \"totalDistance\": " + totalDistance
                + ", \"activityRoutineKkal\": " + activityRoutineKkal
                + ", \"activityRoutineMinutes\": " + activityRoutineMinutes
                + ", \"activityRunningKkal\": " + activityRunningKkal
                + ", \"activityRunningMinutes\": " + activityRunningMinutes
                + ", \"activitySittingKkal\": " + activitySittingKkal
                + ", \"activitySittingMinutes\": " + activitySittingMinutes
                + ", \"activityWalkingKkal\": " + activityWalkingKkal
                + ", \"activityWalkingMinutes\": " + activityWalkingMinutes
                + ", \"startIndex\": " + startIndex
                + "}")
    }

    /**
     * Logs through Timber at debug level, filling printf-style placeholders in the message from
     * args.
     */
    private fun log(message: String, vararg args: Any?) {
        Timber.d(message, *args)
    }

    companion object {
        const val SIZE = 96
    }
}
