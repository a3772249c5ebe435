/*
 * Holds one resync-range record, serialized by kotlinx.serialization under snake_case keys, with
 * index, timestamp and sensor id exposed through NetworkRecord.
 */
package com.syraren.healbesdk.serverApi.periodicData.entity

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because sensorId has a default, decoding succeeds without sensor_id, and the var lets it be set
 * afterwards.
 */
@Serializable
data class ResyncRangeNetwork(
    @SerialName("rec_id")
    override val recordIndex: Long,
    @SerialName("timestamp")
    override val recordTimestamp: Long,
    @SerialName("utc_offset")
    val utcOffset: Long,
    val processed: Int,
    @SerialName("first_rec_id")
    val firstRecId: Long,
    @SerialName("last_rec_id")
    val lastRecId: Long,
    val type: Long,
    val flags: Long,
    val reserved: Long,
    @SerialName("sensor_id")
    override var sensorId: String = ""
) : NetworkRecord {
    override fun toString(): String {
        // recordTimestamp is read as epoch seconds, so 0 prints as 1970-01-01T00:00:00Z.
        return "ResyncRangeNetwork(recordIndex=$recordIndex, recordTimestamp=${Instant.fromEpochSeconds(
            recordTimestamp
        )}, " +
                "utcOffset=$utcOffset, processed=$processed, firstRecId=$firstRecId, " +
                "lastRecId=$lastRecId, type=$type, flags=$flags, reserved=$reserved, sensorId='$sensorId')"
    }
}
