/*
 * Holds one short summary record, with its fields bound to JSON keys through Gson @SerializedName:
 * energy in and out, heart rate, stress, hydration, battery level, steps and a command value. The
 * record also carries firstRecId, which together with recordIndex gives recordCount, so one
 * instance can stand for a span of records. equals and hashCode walk all 21 constructor properties
 * in the same order, so both are based on the same fields.
 */
package com.syraren.healbesdk.server_api.periodic_data.entity

import com.google.gson.annotations.SerializedName
import com.syraren.healbesdk.data_api.interfaces.Entry
import com.syraren.healbesdk.data_api.interfaces.ServerData

internal class ShortSummaryData(
        @SerializedName("rec_id") override var recordIndex: Long,
        @SerializedName("sensor_id") override var sensorId: String = "",
        @SerializedName("timestamp") override var recordTimestamp: Long,
        @SerializedName("utc_offset") var tsOffset: Long,

        @SerializedName("first_rec_id") var firstRecId: Long,
        @SerializedName("energy_in") var energyIn: Float,
        @SerializedName("energy_out") var energyOut: Float,
        @SerializedName("heart_rate") var heartRate: Int,
        @SerializedName("stress_level") var stressLevel: Int,
        @SerializedName("precision") var precision: Int,
        @SerializedName("dehydration_state") var dehydrationState: Int,
        @SerializedName("current_hydration") var currentHydration: Int,
        @SerializedName("normal_hydration_level") var normalHydrationLevel: Int,
        @SerializedName("water_balance") var waterBalance: Int,
        @SerializedName("flags") var flags: Int,
        @SerializedName("battery_level") var batteryLevel: Int,
        @SerializedName("steps") var steps: Int,
        @SerializedName("reserved1") var reserved1: Int,
        @SerializedName("reserved2") var reserved2: Int,
        @SerializedName("reserved3") var reserved3: Int,
        @SerializedName("cmd") var cmd: Int
) : ServerData, Entry {

    /**
     * Inclusive span from firstRecId to recordIndex: for recordIndex 120 and firstRecId 101 it
     * gives 120 - 101 + 1 = 20, and equal indices give 1. A firstRecId above recordIndex gives
     * zero or a negative count, and the Long difference is narrowed with toInt, so the span stays
     * intact only while it fits in an Int.
     */
    override val recordCount: Int
        get() = (recordIndex - firstRecId + 1).toInt()

    /**
     * Delegates to Any.toString, so the text shows the class name and identity hash, not the field
     * values.
     */
    override fun toString(): String {
        return super.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ShortSummaryData

        // Fields are checked one at a time, and the first mismatch returns false; energyIn and
        // energyOut are Floats compared with ==, with no tolerance.
        if (recordIndex != other.recordIndex) return false
        if (sensorId != other.sensorId) return false
        if (recordTimestamp != other.recordTimestamp) return false
        if (tsOffset != other.tsOffset) return false
        if (firstRecId != other.firstRecId) return false
        if (energyIn != other.energyIn) return false
        if (energyOut != other.energyOut) return false
        if (heartRate != other.heartRate) return false
        if (stressLevel != other.stressLevel) return false
        if (precision != other.precision) return false
        if (dehydrationState != other.dehydrationState) return false
        if (currentHydration != other.currentHydration) return false
        if (normalHydrationLevel != other.normalHydrationLevel) return false
        if (waterBalance != other.waterBalance) return false
        if (flags != other.flags) return false
        if (batteryLevel != other.batteryLevel) return false
        if (steps != other.steps) return false
        if (reserved1 != other.reserved1) return false
        if (reserved2 != other.reserved2) return false
        if (reserved3 != other.reserved3) return false
        if (cmd != other.cmd) return false

        return true
    }

    override fun hashCode(): Int {
        // This is a 31-multiplier fold over the fields that equals checks; Int fields are added as
        // they are, while Long, Float and String fields go through hashCode().
        var result = recordIndex.hashCode()
        result = 31 * result + sensorId.hashCode()
        result = 31 * result + recordTimestamp.hashCode()
        result = 31 * result + tsOffset.hashCode()
        result = 31 * result + firstRecId.hashCode()
        result = 31 * result + energyIn.hashCode()
        result = 31 * result + energyOut.hashCode()
        result = 31 * result + heartRate
        result = 31 * result + stressLevel
        result = 31 * result + precision
        result = 31 * result + dehydrationState
        result = 31 * result + currentHydration
        result = 31 * result + normalHydrationLevel
        result = 31 * result + waterBalance
        result = 31 * result + flags
        result = 31 * result + batteryLevel
        result = 31 * result + steps
        result = 31 * result + reserved1
        result = 31 * result + reserved2
        result = 31 * result + reserved3
        result = 31 * result + cmd
        return result
    }

}
