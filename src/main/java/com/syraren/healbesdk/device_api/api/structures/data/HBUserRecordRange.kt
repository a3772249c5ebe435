/*
 * Decodes a fixed record that describes a range of stored user records: the header fields, the
 * first and last record index and timestamp, a data type, flags and a reserved word. Indexes and
 * flags are read unsigned into Long, and timestamps are read as signed Int. The two-argument
 * constructor parses through the primary one, then stores startIndex and logs the result. The
 * primary constructor alone leaves startIndex at 0 and logs nothing.
 */
package com.syraren.healbesdk.device_api.api.structures.data

import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.device_api.utils.ByteBufferReader
import com.syraren.healbesdk.utils.dateutil.toLogString
import timber.log.Timber

/**
 * These values are distinct powers of two, so each one occupies its own bit.
 */
const val HB_DATA_TYPE_UNKNOWN: Short = 0
const val HB_DATA_TYPE_ENERGY_INTAKE: Short = 1
const val HB_DATA_TYPE_ENERGY_LOSS: Short = 2
const val HB_DATA_TYPE_HEART_RATE: Short = 4
const val HB_DATA_TYPE_PER_MEAL_DATA: Short = 8

class HBUserRecordRange(data: ByteArray) : HBSensorEntity {
    companion object {
        const val SIZE = 44
    }

    override val totalRecords: Long
    override val recordIndex: Long
    override val timestamp: Int
    val timezoneOffset: Int
    val firstRecordIndex: Long
    val lastRecordIndex: Long
    val firstRecTimestamp: Int
    val lastRecTimestamp: Int
    val dataType: Long
    val flags: Long
    val reserved: Long

    /**
     * Fixed at 1: a range always counts as a single entry, whatever its first and last indexes
     * are.
     */
    override val entryRecsCount: Int = 1

    var startIndex: Long = 0

    init {
        data.let {
            val r = ByteBufferReader(it)

            totalRecords = r.getUInt32()
            recordIndex = r.getUInt32()

            timestamp = r.getInt32()
            timezoneOffset = r.getInt32()

            firstRecordIndex = r.getUInt32()
            lastRecordIndex = r.getUInt32()

            firstRecTimestamp = r.getInt32()
            lastRecTimestamp = r.getInt32()

            dataType = r.getUInt32()
            flags = r.getUInt32()
            reserved = r.getInt32().toLong()
        }
    }

    /**
     * Delegating first means every val is assigned before startIndex is set and before logging, so
     * the log shows the complete record.
     */
    constructor(startIndex: Long, data: ByteArray) : this(data) {
        // default ctor shall parse all values
        this.startIndex = startIndex

        log("received: %s", this)
    }

    override fun toString(): String {
        return "HBUserRecordRange {  " +
                "\"totalRecs\": $totalRecords, " +
                "\"recId\": $recordIndex, " +
                "\"timestamp\": ${toLogString(timestamp.toLong())}, " +
                "\"timezoneOffset\": $timezoneOffset, " +
                "\"firstRecordIndex\": $firstRecordIndex, " +
                "\"firstRecTimestamp\": $firstRecTimestamp, " +
                "\"lastRecordIndex\": $lastRecordIndex, " +
                "\"lastRecTimestamp\": $lastRecTimestamp, " +
                "\"dataType\": $dataType, " +
                "\"flags\": $flags, " +
                "\"reserved\": $reserved, " +
                "\"startIndex\": $startIndex" +
                "}"
    }

    private fun log(s: String, vararg args: Any?) {
        Timber.d(s, *args)
    }
}
