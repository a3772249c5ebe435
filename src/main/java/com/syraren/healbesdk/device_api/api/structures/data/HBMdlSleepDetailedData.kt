/*
 * Parses one fixed-size detailed sleep record from a device byte buffer and logs it at debug
 * level. The private constructor reads every field in wire order through a ByteBufferReader. The
 * public constructor then records startIndex, which entryRecsCount uses to count records from
 * startIndex up to and including this one.
 */
package com.syraren.healbesdk.device_api.api.structures.data

import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.device_api.utils.ByteBufferReader
import com.syraren.healbesdk.utils.dateutil.toLogString

import timber.log.Timber

class HBMdlSleepDetailedData private constructor(buffer: ByteArray) : HBSensorEntity {
    override var totalRecords = 0L
    override var recordIndex = 0L
    override var timestamp: Int = 0

    var anxietyLevel: Short = 0
    var timezoneOffset: Long = 0

    var startIndex: Long = 0

    /**
     * Fields must be read in wire order, since each read moves the reader forward. The offset byte
     * is signed, so -12 becomes -10800 seconds.
     */
    init {
        val reader = ByteBufferReader(buffer)
        totalRecords = reader.uInt32
        recordIndex = reader.uInt32
        timestamp = reader.hbTime
        anxietyLevel = reader.uInt8
        // offset is sent in 15-minute (900 s) steps
        timezoneOffset = reader.int8.toLong() * 900
    }

    /**
     * startIndex is assigned only after the buffer has been parsed, and the log call comes last so
     * the logged text includes it.
     */
    constructor(startIndex: Long, buffer: ByteArray) : this(buffer) {
        this.startIndex = startIndex
        log("received: %s", this)
    }

    /**
     * The count is inclusive: startIndex 10 and recordIndex 14 give 5.
     */
    override val entryRecsCount: Int
        get() = (recordIndex - startIndex + 1).toInt()

    override fun toString() =
            """HBMdlSleepDetailedData {"totalRecs": $totalRecords, "recId": $recordIndex, "timestamp": ${
            timestamp.toLong().toLogString()
            }, "anxietyLevel": ${anxietyLevel.toInt()}, "timezoneOffset": $timezoneOffset, "startIndex": $startIndex}"""

    private fun log(message: String, vararg args: Any) {
        Timber.d(message, *args)
    }

    internal companion object {
        const val SIZE = 14
    }
}
