/*
 * Holds one anxiety-level reading for upload, with Gson key names for the server. It supplies the
 * record index, timestamp and sensor fields that ServerData and Entry require. Equality, hashing
 * and the string form are written by hand over all six constructor values.
 */
package com.syraren.healbesdk.server_api.periodic_data.entity

import com.google.gson.annotations.SerializedName
import com.syraren.healbesdk.data_api.interfaces.Entry
import com.syraren.healbesdk.data_api.interfaces.ServerData

class AnxietyLevelData(
    @SerializedName("rec_id")
    override var recordIndex: Long,

    @SerializedName("first_rec_id")
    var firstRecId: Long,

    @SerializedName("timestamp")
    override var recordTimestamp: Long,

    @SerializedName("utc_offset")
    var utcOffset: Long,

    @SerializedName("anxiety_level")
    var anxietyLevel: Int,

    @SerializedName("sensor_id")
    override var sensorId: String = ""
) : ServerData, Entry {

    /**
     * Counts records from firstRecId to recordIndex inclusive, so firstRecId 10 and recordIndex 14
     * give 5. toInt truncates the Long difference, and a firstRecId above recordIndex gives zero
     * or a negative count.
     */
    override val recordCount: Int
        get() = (recordIndex - firstRecId + 1).toInt()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means an instance of a subclass never equals a plain
        // AnxietyLevelData.
        if (javaClass != other?.javaClass) return false

        other as AnxietyLevelData

        if (recordIndex != other.recordIndex) return false
        if (firstRecId != other.firstRecId) return false
        if (recordTimestamp != other.recordTimestamp) return false
        if (utcOffset != other.utcOffset) return false
        if (anxietyLevel != other.anxietyLevel) return false
        if (sensorId != other.sensorId) return false

        return true
    }

    /**
     * Combines the same six fields as equals, in the same order with multiplier 31, so equal
     * objects hash alike. anxietyLevel is added directly because it is already an Int.
     */
    override fun hashCode(): Int {
        var result = recordIndex.hashCode()
        result = 31 * result + firstRecId.hashCode()
        result = 31 * result + recordTimestamp.hashCode()
        result = 31 * result + utcOffset.hashCode()
        result = 31 * result + anxietyLevel
        result = 31 * result + sensorId.hashCode()
        return result
    }

    override fun toString(): String {
        return "AnxietyLevelData(recordIndex=$recordIndex," +
            " firstRecId=$firstRecId," +
            " recordTimestamp=$recordTimestamp," +
            " utcOffset=$utcOffset," +
            " anxietyLevel=$anxietyLevel," +
            " sensorId='$sensorId')"
    }
}
