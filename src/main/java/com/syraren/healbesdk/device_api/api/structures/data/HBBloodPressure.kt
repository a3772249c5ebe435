/*
 * Turns one raw blood-pressure record into a sensor entity with systolic, diastolic and heart-rate
 * values, stamped with the current time and UTC offset rather than a time taken from the record.
 * The entity reports zero for total records and record index and counts as a single entry.
 */
package com.syraren.healbesdk.device_api.api.structures.data

import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.device_api.utils.ByteBufferReader
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.toLogString
import com.syraren.healbesdk.utils.dateutil.utcOffset

import timber.log.Timber

class HBBloodPressure(buffer: ByteArray) : HBSensorEntity {
    val pressureSystolic: Int
    val pressureDiastolic: Int
    val heartRate: Int

    private val reserved: Int

    val recordTimestamp: Long
    val timezoneOffset: Long

    /* parse raw sensor record; an empty buffer gives zero values */
    init {
        if (buffer.isEmpty()) {
            this.pressureSystolic = 0
            this.pressureDiastolic = 0
            this.heartRate = 0
            this.reserved = 0

            recordTimestamp = currentTimestamp
            timezoneOffset = utcOffset.toLong()
        } else {
            val reader = ByteBufferReader(buffer)

            this.pressureSystolic = reader.uInt16
            this.pressureDiastolic = reader.uInt16
            this.heartRate = reader.uInt16
            // The fourth 16-bit word is kept as reserved and left out of toString; the four reads
            // cover SIZE = 8 bytes.
            this.reserved = reader.uInt16

            // As in the empty branch, the stamp reflects when the record was parsed, not anything
            // in the buffer.
            recordTimestamp = currentTimestamp
            timezoneOffset = utcOffset.toLong()
            log("received: %s", this)
        }
    }

    /**
     * Narrows the Long stamp to Int; a value outside Int range would wrap.
     */
    override val timestamp: Int
        get() = recordTimestamp.toInt()

    override val totalRecords: Long
        get() = 0

    override val recordIndex: Long
        get() = 0

    override val entryRecsCount: Int
        get() = 1

    override fun toString(): String {
        return ("HBBloodPressure {"
                + "\"timestamp\": " + toLogString(recordTimestamp)
                + ", \"timezoneOffset\": " + timezoneOffset
                + ", \"pressureSystolic\": " + pressureSystolic
                + ", \"pressureDiastolic\": " + pressureDiastolic
                + ", \"heartRate\": " + heartRate
                + "}")
    }

    private fun log(message: String, vararg args: Any) {
        Timber.d(message, *args)
    }

    companion object {
        const val SIZE = 2 + 2 + 2 + 2
    }
}
