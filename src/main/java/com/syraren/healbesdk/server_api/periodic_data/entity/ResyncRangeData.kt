/*
 * Holds one server record that names a span of records by firstRecId and lastRecId, together with
 * processed, type, flags and reserved values, all mapped to JSON keys through Gson annotations.
 * equals and hashCode cover the same ten properties in the same order. recordCount reports each
 * instance as a single record to the ServerData and Entry interfaces.
 */
package com.syraren.healbesdk.server_api.periodic_data.entity

import com.google.gson.annotations.SerializedName
import com.syraren.healbesdk.data_api.interfaces.Entry
import com.syraren.healbesdk.data_api.interfaces.ServerData

class ResyncRangeData(
    @SerializedName("rec_id")
    override var recordIndex: Long,

    @SerializedName("timestamp")
    override var recordTimestamp: Long,

    @SerializedName("utc_offset")
    var utcOffset: Long,

    @SerializedName("processed")
    var processed: Int,

    @SerializedName("first_rec_id")
    var firstRecId: Long,

    @SerializedName("last_rec_id")
    var lastRecId: Long,

    @SerializedName("type")
    var type: Long,

    @SerializedName("flags")
    var flags: Long,

    @SerializedName("reserved")
    var reserved: Long,

    @SerializedName("sensor_id")
    override var sensorId: String = ""
) : ServerData, Entry {
    /**
     * Equal only when both objects are exactly this class and all ten properties match. A null
     * argument fails the javaClass check, because other?.javaClass is then null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ResyncRangeData

        if (recordIndex != other.recordIndex) return false
        if (recordTimestamp != other.recordTimestamp) return false
        if (utcOffset != other.utcOffset) return false
        if (processed != other.processed) return false
        if (firstRecId != other.firstRecId) return false
        if (lastRecId != other.lastRecId) return false
        if (type != other.type) return false
        if (flags != other.flags) return false
        if (reserved != other.reserved) return false
        if (sensorId != other.sensorId) return false

        return true
    }

    /**
     * Long fields use their standard hash, which XORs the high and low 32 bits, so a small id such
     * as 5 hashes to 5. processed is an Int and is added directly.
     */
    override fun hashCode(): Int {
        var result = recordIndex.hashCode()
        result = 31 * result + recordTimestamp.hashCode()
        result = 31 * result + utcOffset.hashCode()
        result = 31 * result + processed
        result = 31 * result + firstRecId.hashCode()
        result = 31 * result + lastRecId.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + flags.hashCode()
        result = 31 * result + reserved.hashCode()
        result = 31 * result + sensorId.hashCode()
        return result
    }

    /**
     * Always 1, because one instance is one record, however many ids lie between firstRecId and
     * lastRecId.
     */
    override val recordCount: Int get() = 1
}
