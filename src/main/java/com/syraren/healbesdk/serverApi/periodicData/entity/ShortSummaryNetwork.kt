/*
 * Describes one sensor summary record as a serializable data class, using SerialName to map its
 * snake_case wire keys onto Kotlin properties. startTimestamp() works back from the record's
 * timestamp to when its span began, using the record id and the first record id. toString() prints
 * a readable form of the record for logs.
 */
package com.syraren.healbesdk.serverApi.periodicData.entity

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * sensorId is the only mutable field with a default, so input may omit it and it can be set after
 * decoding. Properties without SerialName, such as precision, flags and steps, use their own names
 * as keys.
 */
@Serializable
data class ShortSummaryNetwork(
        @SerialName("rec_id") override val recordIndex: Long,
        @SerialName("sensor_id") override var sensorId: String = "",
        @SerialName("timestamp") override val recordTimestamp: Long,
        @SerialName("utc_offset") val tsOffset: Long,
        @SerialName("first_rec_id") val firstRecId: Long,
        @SerialName("energy_in") val energyIn: Int,
        @SerialName("energy_out") val energyOut: Int,
        @SerialName("heart_rate") val heartRate: Int,
        @SerialName("max_hr") val maxHr: Int?,
        @SerialName("min_hr") val minHr: Int?,
        @SerialName("stress_level") val stressLevel: Int,
        @SerialName("emotional_tension") val emotionalTension: Int?,
        @SerialName("psycho_state") val psychoState: Int?,
        val precision: Int,
        @SerialName("dehydration_state") val dehydrationState: Int,
        @SerialName("current_hydration") val currentHydration: Int,
        @SerialName("normal_hydration_level") val normalHydrationLevel: Int,
        @SerialName("water_balance") val waterBalance: Int,
        @SerialName("metabolic_water_loss") val metabolicWaterLoss: Float?,
        @SerialName("activity_water_loss") val activityWaterLoss: Float?,
        val flags: Int,
        @SerialName("battery_level") val batteryLevel: Int,
        val steps: Int,
        val distance: Int?,
        @SerialName("nc_cnt") val ncCnt: Int?,
        @SerialName("nc_stats") val ncStats: Int?,
        val reserved1: Int?,
        val reserved2: Int?,
        val reserved3: Int?,
        val cmd: Int
) : NetworkRecord {
    // Each record covers one minute, counted from the first record id
    fun startTimestamp(): Long {
        // The count includes both ends: recordIndex 105 with firstRecId 100 gives 6 minutes. If
        // recordIndex is below firstRecId, the count is zero or negative.
        val minCount = recordIndex - firstRecId + 1
        // Timestamps are in seconds, matching fromEpochSeconds below. For example, 1_000_000 - 60
        // * 6 = 999_640. tsOffset is not applied here.
        return recordTimestamp - 60 * minCount
    }

    override fun toString(): String {
        // Prints recordTimestamp as a UTC Instant instead of raw seconds. flags and cmd are
        // printed in hexadecimal with no 0x prefix, so they are easy to read as bit patterns.
        return "ShortSummaryNetwork(recordIndex=$recordIndex, sensorId='$sensorId', " +
                "recordTimestamp=${Instant.fromEpochSeconds(recordTimestamp)}, tsOffset=$tsOffset, " +
                "firstRecId=$firstRecId, energyIn=$energyIn, energyOut=$energyOut, heartRate=$heartRate, " +
                "maxHr=$maxHr, minHr=$minHr, stressLevel=$stressLevel, emotionalTension=$emotionalTension, " +
                "psychoState=$psychoState, precision=$precision, dehydrationState=$dehydrationState, " +
                "currentHydration=$currentHydration, normalHydrationLevel=$normalHydrationLevel, " +
                "waterBalance=$waterBalance, metabolicWaterLoss=$metabolicWaterLoss, " +
                "activityWaterLoss=$activityWaterLoss, flags=${flags.toString(16)}, batteryLevel=$batteryLevel, " +
                "steps=$steps, distance=$distance, ncCnt=$ncCnt, ncStats=$ncStats, reserved1=$reserved1, " +
                "reserved2=$reserved2, reserved3=$reserved3, cmd=${cmd.toString(16)})"
    }
}
