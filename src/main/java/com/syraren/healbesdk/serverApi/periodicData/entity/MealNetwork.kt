/*
 * Holds one meal-period record as a kotlinx.serialization data class, mapping snake_case JSON keys
 * onto Kotlin properties and filling the record index, timestamp and sensor id required by
 * NetworkRecord. Its toString turns the raw epoch-second and flag fields into readable log text.
 */
package com.syraren.healbesdk.serverApi.periodicData.entity

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys come from SerialName except for steps and distance, which use their property names; fatLoss
 * is read from "fat_out", not a "_loss" key. Because sensorId has a default, input without
 * "sensor_id" still decodes, and being var it can be set after decoding.
 */
@Serializable
data class MealNetwork(
        @SerialName("rec_id") override val recordIndex: Long,
        @SerialName("timestamp") override val recordTimestamp: Long,

        @SerialName("utc_offset") val utcOffset: Long,
        @SerialName("start_timestamp") val startTimestamp: Long,
        @SerialName("end_timestamp") val endTimestamp: Long,

        @SerialName("meal_time") val mealTime: Long,
        @SerialName("meal_flags") val mealFlags: Long,

        @SerialName("energy_loss") val energyLoss: Float,
        @SerialName("energy_in") val energyIn: Float,

        @SerialName("cbh_loss") val cbhLoss: Float,
        @SerialName("cbh_in") val cbhIn: Float,

        @SerialName("fat_out") val fatLoss: Float,
        @SerialName("fat_in") val fatIn: Float,

        @SerialName("protein_loss") val proteinLoss: Float,
        @SerialName("protein_in") val proteinIn: Float,

        val steps: Int,
        @SerialName("stress_level") val stressLevel: Int,
        @SerialName("period_type") val periodType: Int
,
        val distance: Float,
        @SerialName("sensor_id") override var sensorId: String = ""
) : NetworkRecord {
    /**
     * Fields holding epoch seconds are printed as Instants, so 0 becomes 1970-01-01T00:00:00Z;
     * utcOffset stays a raw number, and mealFlags is printed in hex, so 255 shows as "ff".
     */
    override fun toString(): String {
        // Each label repeats the field's serial key, fat_out included, so log output can be
        // matched against the JSON.
        return "PerMealData {" +
                "rec_id:${recordIndex}, " +
                "timestamp:${Instant.fromEpochSeconds(recordTimestamp)}, " +
                "utc_offset:${utcOffset}, " +
                "start_timestamp:${Instant.fromEpochSeconds(startTimestamp)}, " +
                "end_timestamp:${Instant.fromEpochSeconds(endTimestamp)}, " +
                "meal_time:${Instant.fromEpochSeconds(mealTime)}, " +
                "meal_flags:${mealFlags.toString(16)}, " +
                "energy_loss:${energyLoss}, " +
                "energy_in:${energyIn}, " +
                "cbh_loss:${cbhLoss}, " +
                "cbh_in:${cbhIn}, " +
                "fat_out:${fatLoss}, " +
                "fat_in:${fatIn}, " +
                "protein_loss:${proteinLoss}, " +
                "protein_in:${proteinIn}, " +
                "steps:${steps}, " +
                "stress_level:${stressLevel}, " +
                "period_type:${periodType}, " +
                "distance:${distance}, " +
                "sensor_id:'${sensorId}'" +
                "}"
    }
}
