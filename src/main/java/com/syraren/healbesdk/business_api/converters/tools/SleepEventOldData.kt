/*
 * Holds one sleep event record whose JSON keys are bound through Gson @SerializedName annotations,
 * and supplies the recordIndex, recordTimestamp, sensorId and recordCount members of ServerData,
 * NetworkRecord and Entry. Equality and hashing are value-based over all six constructor
 * properties, so two instances with the same field values compare equal and collapse into one
 * entry in hash sets.
 */
package com.syraren.healbesdk.business_api.converters.tools

import com.google.gson.annotations.SerializedName
import com.syraren.healbesdk.data_api.interfaces.Entry
import com.syraren.healbesdk.data_api.interfaces.ServerData
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord

internal class SleepEventOldData(
        @SerializedName("rec_id") override var recordIndex: Long,
        @SerializedName("timestamp") override var recordTimestamp: Long,
        @SerializedName("utc_offset") var utcOffset: Int,
        @SerializedName("event_type") var eventType: Int,
        @SerializedName("sensor_id") override var sensorId: String = "",
        @SerializedName("module_id") var moduleId: Long
) : ServerData, NetworkRecord, Entry {

    /**
     * Each instance stands for exactly one record, so the count is fixed at 1 whatever recordIndex
     * holds.
     */
    override val recordCount: Int
        get() = 1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means null or an object of any other class is never equal to this
        // one.
        if (javaClass != other?.javaClass) return false

        other as SleepEventOldData

        if (recordIndex != other.recordIndex) return false
        if (recordTimestamp != other.recordTimestamp) return false
        if (utcOffset != other.utcOffset) return false
        if (eventType != other.eventType) return false
        if (sensorId != other.sensorId) return false
        if (moduleId != other.moduleId) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash folds in the same six fields that equals compares, multiplying by 31 at each
        // step, so equal objects get equal hashes.
        var result = recordIndex.hashCode()
        result = 31 * result + recordTimestamp.hashCode()
        result = 31 * result + utcOffset
        result = 31 * result + eventType
        result = 31 * result + sensorId.hashCode()
        result = 31 * result + moduleId.hashCode()
        return result
    }

}
