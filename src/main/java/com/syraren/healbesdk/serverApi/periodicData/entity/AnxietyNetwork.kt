/*
 * Describes one anxiety-level record for kotlinx.serialization, mapping snake_case JSON keys onto
 * properties and meeting the NetworkRecord contract; sensorId has a default, so input may omit it.
 */
package com.syraren.healbesdk.serverApi.periodicData.entity

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AnxietyNetwork(
    @SerialName("rec_id")
    override val recordIndex: Long,

    @SerialName("first_rec_id")
    val firstRecId: Long,

    @SerialName("timestamp")
    override val recordTimestamp: Long,

    @SerialName("utc_offset")
    val utcOffset: Long,

    @SerialName("anxiety_level")
    val anxietyLevel: Int,
    @SerialName("sensor_id")
    override var sensorId: String = ""

) : NetworkRecord {

    /**
     * Renders recordTimestamp as epoch seconds, so 0 prints as 1970-01-01T00:00:00Z.
     */
    override fun toString(): String {
        return "AnxietyNetwork(recordIndex=$recordIndex, firstRecId=$firstRecId, " +
            "recordTimestamp=${Instant.fromEpochSeconds(recordTimestamp)}, " +
            "utcOffset=$utcOffset, anxietyLevel=$anxietyLevel, sensorId='$sensorId')"
    }
}
