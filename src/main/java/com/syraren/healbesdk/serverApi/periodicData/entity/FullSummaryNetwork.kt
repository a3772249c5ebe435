/*
 * Holds one full-summary record from the server as a kotlinx.serialization data class, mapping
 * each snake_case JSON key to a Kotlin property through @SerialName. The record feeds the
 * NetworkRecord contract through three overridden members: recordIndex, recordTimestamp and
 * sensorId. Decoding needs every key except protein_in, protein_loss and sensor_id, because only
 * those three have defaults. The hand-written toString shows the timestamp as a readable UTC
 * instant instead of the raw number.
 */
package com.syraren.healbesdk.serverApi.periodicData.entity

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both protein fields are nullable with a null default, so a payload that lacks them still
 * decodes. sensorId is the only var, and it has a default, so the key may be absent from the
 * payload and the value can be set after decoding.
 */
@Serializable
data class FullSummaryNetwork(

    @SerialName("rec_id")
    override val recordIndex: Long,

    @SerialName("timestamp")
    override val recordTimestamp: Long,

    @SerialName("activity_routine_kcal")
    val activityRoutineKkal: Int,

    @SerialName("activity_routine_mins")
    val activityRoutineMins: Int,

    @SerialName("activity_running_kcal")
    val activityRunningKkal: Int,

    @SerialName("activity_running_mins")
    val activityRunningMins: Int,

    @SerialName("activity_sitting_kcal")
    val activitySittingKkal: Int,

    @SerialName("activity_sitting_mins")
    val activitySittingMins: Int,

    @SerialName("activity_walking_kcal")
    val activityWalkingKkal: Int,

    @SerialName("activity_walking_mins")
    val activityWalkingMins: Int,

    @SerialName("utc_offset")
    val utcOffset: Int,

    @SerialName("energy_in")
    val totalEnergyIn: Float,

    @SerialName("energy_out")
    val totalEnergyOut: Float,

    @SerialName("water_in")
    val totalWaterIn: Float,

    @SerialName("water_loss")
    val totalWaterLoss: Float,

    @SerialName("cbh_in")
    val totalCarbohydratesIn: Float,

    @SerialName("cbh_loss")
    val totalCarbohydratesLoss: Float,

    @SerialName("fat_in")
    val totalFatIn: Float,

    @SerialName("fat_loss")
    val totalFatLoss: Float,

    @SerialName("water_need_for_day")
    val waterNeed: Float,

    @SerialName("steps")
    val totalSteps: Int,

    @SerialName("distance")
    val totalDistance: Int,

    @SerialName("water_drank")
    val totalWaterDrunk: Float,

    @SerialName("protein_in")
    val totalProIn: Float? = null,

    @SerialName("protein_loss")
    val totalProLoss: Float? = null,

    @SerialName("current_water")
    val currentWater: Int,

    @SerialName("recommended_water")
    val recommendedWater: Int,

    @SerialName("battery_level")
    val batteryLevel: Int,

    @SerialName("sensor_id")
    override var sensorId: String = ""
) : NetworkRecord {

    // This replaces the generated data-class toString, so any property added to the constructor
    // must also be appended here by hand. recordTimestamp is read as epoch seconds and printed in
    // UTC without applying utcOffset; for example, 86400 prints as 1970-01-02T00:00:00Z.
    override fun toString() = "FullSummaryNetwork(recordIndex=$recordIndex" +
            ", recordTimestamp=${Instant.fromEpochSeconds(recordTimestamp)}" +
            ", utcOffset=$utcOffset" +
            ", totalEnergyIn=$totalEnergyIn" +
            ", totalEnergyOut=$totalEnergyOut" +
            ", totalWaterIn=$totalWaterIn" +
            ", totalWaterLoss=$totalWaterLoss" +
            ", totalCarbohydratesIn=$totalCarbohydratesIn" +
            ", totalCarbohydratesLoss=$totalCarbohydratesLoss" +
            ", totalFatIn=$totalFatIn" +
            ", totalFatLoss=$totalFatLoss" +
            ", totalProIn=$totalProIn" +
            ", totalProLoss=$totalProLoss" +
            ", waterNeed=$waterNeed" +
            ", currentWater=$currentWater" +
            ", recommendedWater=$recommendedWater" +
            ", totalWaterDrunk=$totalWaterDrunk" +
            ", totalSteps=$totalSteps" +
            ", totalDistance=$totalDistance" +
            ", activitySittingKkal=$activitySittingKkal" +
            ", activitySittingMins=$activitySittingMins" +
            ", activityRoutineKkal=$activityRoutineKkal" +
            ", activityRoutineMins=$activityRoutineMins" +
            ", activityWalkingKkal=$activityWalkingKkal" +
            ", activityWalkingMins=$activityWalkingMins" +
            ", activityRunningKkal=$activityRunningKkal" +
            ", activityRunningMins=$activityRunningMins" +
            ", batteryLevel=$batteryLevel" +
            ", sensorId='$sensorId')"
}
