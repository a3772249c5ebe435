/*
 * Holds one event record in the shape exchanged with the server, mapping snake_case JSON keys to
 * properties through kotlinx.serialization and implementing NetworkRecord for the index, timestamp
 * and sensor id. Equality and hashing both use all seven constructor values, and toString renders
 * them for logs.
 */
package com.syraren.healbesdk.serverApi.periodicData.entity

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only eventData and sensorId have defaults, so decoding accepts input without those keys, while
 * the other five keys are required.
 */
@Serializable
open class EventNetwork(
    @SerialName("rec_id")
    override val recordIndex: Long,
    @SerialName("timestamp")
    override val recordTimestamp: Long,
    @SerialName("utc_offset")
    open val utcOffset: Int,
    @SerialName("event_type")
    open val eventType: Int,
    @SerialName("event_data")
    open val eventData: String? = null,
    @SerialName("sensor_id")
    override var sensorId: String = "",

    @SerialName("module_id")
    open val moduleId: Long
) : NetworkRecord {

    override fun toString(): String {
        // The timestamp is shown as an Instant read as epoch seconds and the event type in
        // hexadecimal, so eventType 26 prints as 1a; a null eventData prints as null without
        // quotes.
        return "EventData(recordIndex=$recordIndex," +
                " recordTimestamp=${Instant.fromEpochSeconds(recordTimestamp)}," +
                " utcOffset=$utcOffset," +
                " eventType=${eventType.toString(16)}," +
                " eventData=${eventData?.let { "'$it'" }}," +
                " sensorId='$sensorId'," +
                " moduleId=$moduleId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is-check accepts subclasses, so a subclass instance equals a base instance when all
        // seven values match.
        if (other !is EventNetwork) return false
        if (recordIndex != other.recordIndex) return false
        if (recordTimestamp != other.recordTimestamp) return false
        if (utcOffset != other.utcOffset) return false
        if (eventType != other.eventType) return false
        if (eventData != other.eventData) return false
        if (sensorId != other.sensorId) return false
        if (moduleId != other.moduleId) return false
        return true
    }

    override fun hashCode(): Int {
        // The multiplier 31 folds the same fields as equals, keeping equal objects on equal
        // hashes; since sensorId is a var, changing it after the object is put into a hash-based
        // collection changes its hash.
        var result = recordIndex.hashCode()
        result = 31 * result + recordTimestamp.hashCode()
        result = 31 * result + utcOffset
        result = 31 * result + eventType
        result = 31 * result + (eventData?.hashCode() ?: 0)
        result = 31 * result + sensorId.hashCode()
        result = 31 * result + moduleId.hashCode()
        return result
    }

    companion object {
        const val APP_SENSOR_ID = "0000000000000000"
        const val APP_EVENT_TYPE_EMAIL_CONFIRMATION = 1
        const val APP_MODULE_ID = 0b111_1111_1111
        const val SLEEP_MODULE_ID = 0b100_0000_0000L
        const val SYSTEM_MODULE_ID = 0L
    }
}
