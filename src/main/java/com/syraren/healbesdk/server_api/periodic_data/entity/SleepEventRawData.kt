/*
 * Holds one raw sleep event record bound to JSON keys through Gson @SerializedName, with the same
 * fields as the older sleep event record plus a nullable event_data string. It reports a
 * recordCount of 1, and equals, hashCode and toString all cover the seven constructor properties.
 */
package com.syraren.healbesdk.server_api.periodic_data.entity

import com.google.gson.annotations.SerializedName
import com.syraren.healbesdk.data_api.interfaces.Entry
import com.syraren.healbesdk.data_api.interfaces.ServerData

internal class SleepEventRawData(
        @SerializedName("rec_id") override var recordIndex: Long,
        @SerializedName("timestamp") override var recordTimestamp: Long,
        @SerializedName("utc_offset") var utcOffset: Int,
        @SerializedName("event_type") var eventType: Int,
        @SerializedName("event_data") var eventData: String?,
        @SerializedName("sensor_id") override var sensorId: String = "",
        @SerializedName("module_id") var moduleId: Long
) : ServerData, Entry {

    /**
     * There is one record per instance, whatever recordIndex holds.
     */
    override val recordCount: Int
        get() = 1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SleepEventRawData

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
        var result = recordIndex.hashCode()
        result = 31 * result + recordTimestamp.hashCode()
        result = 31 * result + utcOffset
        result = 31 * result + eventType
        // A null eventData adds 0, which matches equals treating two null values as the same.
        result = 31 * result + (eventData?.hashCode() ?: 0)
        result = 31 * result + sensorId.hashCode()
        result = 31 * result + moduleId.hashCode()
        return result
    }

    /**
     * Lists every property by name; sensorId is wrapped in quotes so its bounds stay visible, and
     * a null eventData prints as null.
     */
    override fun toString(): String {
        return "SleepEventRawData(recordIndex=$recordIndex, recordTimestamp=$recordTimestamp, utcOffset=$utcOffset, eventType=$eventType, eventData=$eventData, sensorId='$sensorId', moduleId=$moduleId)"
    }

}
