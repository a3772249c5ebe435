/*
 * Carries one heart rate and blood pressure reading for server exchange, with Gson keys set
 * through @SerializedName. It is declared as a data class but writes its own equals, hashCode and
 * toString over all eight constructor properties. So copy and componentN come from the data class,
 * while comparison and printing follow the code here.
 */
package com.syraren.healbesdk.server_api.periodic_data.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.syraren.healbesdk.data_api.interfaces.ServerData

data class UserPressureData(
        @SerializedName("timestamp") override var recordTimestamp : Long,
        @SerializedName("utc_offset") var utcOffset : Long,
        @SerializedName("heart_rate") var hrByPw : Short,
        @SerializedName("mHrByActivity") var hrByActivity : Short,
        @SerializedName("systolic_pressure") var systolicPressure : Short,
        @SerializedName("diastolic_pressure") var diastolicPressure : Short,
        @SerializedName("sensor_id") override var sensorId : String = "",
        @Expose override val recordIndex : Long = 0
) : ServerData {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is check smart-casts other, so the comparisons below read its properties directly.
        if(other == null || other !is UserPressureData) return false

        if (recordTimestamp != other.recordTimestamp) return false
        if (utcOffset != other.utcOffset) return false
        if (hrByPw != other.hrByPw) return false
        if (hrByActivity != other.hrByActivity) return false
        if (systolicPressure != other.systolicPressure) return false
        if (diastolicPressure != other.diastolicPressure) return false
        if (sensorId != other.sensorId) return false
        if (recordIndex != other.recordIndex) return false

        return true
    }

    override fun hashCode(): Int {
        var result = recordTimestamp.hashCode()
        result = 31 * result + utcOffset.hashCode()
        // The Short properties widen to Int when added, so each reading adds its plain numeric
        // value to the hash.
        result = 31 * result + hrByPw
        result = 31 * result + hrByActivity
        result = 31 * result + systolicPressure
        result = 31 * result + diastolicPressure
        result = 31 * result + sensorId.hashCode()
        result = 31 * result + recordIndex.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserPressureData(" +
                "recordTimestamp=$recordTimestamp, " +
                "utcOffset=$utcOffset, " +
                "hrByPw=$hrByPw, " +
                "hrByActivity=$hrByActivity, " +
                "systolicPressure=$systolicPressure, " +
                "diastolicPressure=$diastolicPressure, " +
                "sensorId=$sensorId, " +
                "recordIndex=$recordIndex)"
    }
}
