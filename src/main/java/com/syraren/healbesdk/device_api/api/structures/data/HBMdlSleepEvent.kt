/*
 * Parses one sleep event record from a device byte buffer, made of a fixed header followed by a
 * payload of variable length, and logs it at debug level. The private constructor reads the header
 * in wire order and keeps every remaining byte as eventData. The public constructor adds
 * startIndex and then logs. Each event counts as a single record, whatever startIndex is.
 */
package com.syraren.healbesdk.device_api.api.structures.data

import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEventType
import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.device_api.utils.ByteBufferReader
import com.syraren.healbesdk.utils.correctOffset
import com.syraren.healbesdk.utils.dateutil.toLogString

import java.util.Arrays

import timber.log.Timber

class HBMdlSleepEvent private constructor(buffer: ByteArray) : HBSensorEntity {

    override var totalRecords = 0L
    override var recordIndex = 0L
    override var timestamp: Int = 0
    var startIndex: Long = 0

    var eventData = byteArrayOf()
    var timezoneOffset = 0

    /**see SleepEventType*/
    var eventType = 0L

    init {
        val reader = ByteBufferReader(buffer)
        totalRecords = reader.uInt32
        recordIndex = reader.uInt32
        timestamp = reader.hbTime
        // The second hbTime value carries the zone offset, which passes through correctOffset
        // before it is stored.
        timezoneOffset = correctOffset(reader.hbTime.toInt())
        eventType = reader.uInt32
        // Everything after the eventType field becomes eventData, so its length depends on the
        // buffer passed in.
        eventData = reader.tail
    }

    constructor(startIndex: Long, buffer: ByteArray) : this(buffer) {
        this.startIndex = startIndex
        log("received: %s", this)
    }

    override fun toString() =
            """HBMdlSleepEvent {"totalRecs": $totalRecords, "recId": $recordIndex, "timestamp": ${
            timestamp.toLong().toLogString()
            }, "timezoneOffset": $timezoneOffset, "eventType": "${Arrays.asList(
                    SleepEventType.byFlags(eventType.toInt())
            )}", "eventData": "${java.util.Arrays.toString(eventData)}", "startIndex": $startIndex}"""

    private fun log(message: String, vararg args: Any) {
        Timber.d(message, *args)
    }

    override val entryRecsCount: Int
        get() = 1

    internal companion object {
        const val SIZE = 20
    }
}
