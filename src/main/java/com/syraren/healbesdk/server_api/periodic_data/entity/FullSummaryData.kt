/*
 * Holds one summary record of activity, energy, water, macronutrient, step, stress and battery
 * figures. Gson maps each property to the snake_case JSON key in its @SerializedName annotation.
 * The record satisfies ServerData and Entry through the overridden recordIndex, recordTimestamp
 * and sensorId properties and a fixed recordCount. equals and hashCode give value semantics over
 * every constructor property, with the stress byte array compared and hashed by content. toString
 * prints the same keys with their current values.
 */
package com.syraren.healbesdk.server_api.periodic_data.entity

import com.google.gson.annotations.SerializedName
import com.syraren.healbesdk.data_api.interfaces.Entry
import com.syraren.healbesdk.data_api.interfaces.ServerData
import java.util.Arrays

/**
 * All properties are mutable vars, so a change after the object is placed in a hash-based
 * collection changes its hashCode and can make it unreachable there. Only sensorId has a default,
 * an empty string, which applies when a constructor call omits it.
 */
class FullSummaryData(
        @SerializedName("rec_id")
        override var recordIndex: Long,
        @SerializedName("timestamp")
        override var recordTimestamp: Long,
        @SerializedName("activity_routine_kcal")
        var activityRoutineKkal: Int,
        @SerializedName("activity_routine_mins")
        var activityRoutineMins: Int,
        @SerializedName("activity_running_kcal")
        var activityRunningKkal: Int,
        @SerializedName("activity_running_mins")
        var activityRunningMins: Int,
        @SerializedName("activity_sitting_kcal")
        var activitySittingKkal: Int,
        @SerializedName("activity_sitting_mins")
        var activitySittingMins: Int,
        @SerializedName("activity_walking_kcal")
        var activityWalkingKkal: Int,
        @SerializedName("activity_walking_mins")
        var activityWalkingMins: Int,
        @SerializedName("utc_offset")
        var utcOffset: Int,
        @SerializedName("energy_in")
        var totalEnergyIn: Float,
        @SerializedName("energy_out")
        var totalEnergyOut: Float,
        @SerializedName("water_in")
        var totalWaterIn: Float,
        @SerializedName("water_loss")
        var totalWaterLoss: Float,
        @SerializedName("cbh_in")
        var totalCarbohydratesIn: Float,
        @SerializedName("cbh_loss")
        var totalCarbohydratesLoss: Float,
        @SerializedName("fat_in")
        var totalFatIn: Float,
        @SerializedName("fat_loss")
        var totalFatLoss: Float,
        @SerializedName("water_need_for_day")
        var waterNeed: Float,
        @SerializedName("steps")
        var totalSteps: Int,
        @SerializedName("distance")
        var totalDistance: Int,
        @SerializedName("water_drank")
        var totalWaterDrunk: Float,
        @SerializedName("stress_levels")
        var stressLevelsBytes: ByteArray?,
        @SerializedName("protein_in")
        var totalProIn: Float,
        @SerializedName("protein_loss")
        var totalProLoss: Float,
        @SerializedName("current_water")
        var currentWater: Int,
        @SerializedName("recommended_water")
        var recommendedWater: Int,
        @SerializedName("battery_level")
        var batteryLevel: Int,
        @SerializedName("sensor_id")
        override var sensorId: String = ""
) : ServerData, Entry {
    // Each instance counts as exactly one record, because the getter returns the constant 1
    // regardless of field values.
    override val recordCount: Int get() = 1

    override fun toString(): String {
        // Builds JSON-style key/value text using the same keys as the @SerializedName annotations,
        // but with the class name and a brace in front. The stress bytes go through
        // Arrays.toString inside quotes, so [3, 7] prints as "[3, 7]" and a null array prints as
        // "null" in quotes. The trailing '}'.toString() only appends the closing brace.
        return "FullSummaryData{" +
                "\"activity_routine_kcal\":" + activityRoutineKkal +
                ", \"activity_routine_mins\":" + activityRoutineMins +
                ", \"activity_running_kcal\":" + activityRunningKkal +
                ", \"activity_running_mins\":" + activityRunningMins +
                ", \"activity_sitting_kcal\":" + activitySittingKkal +
                ", \"activity_sitting_mins\":" + activitySittingMins +
                ", \"activity_walking_kcal\":" + activityWalkingKkal +
                ", \"activity_walking_mins\":" + activityWalkingMins +
                ", \"rec_id\":" + recordIndex +
                ", \"timestamp\":" + recordTimestamp +
                ", \"utc_offset\":" + utcOffset +
                ", \"energy_in\":" + totalEnergyIn +
                ", \"energy_out\":" + totalEnergyOut +
                ", \"water_in\":" + totalWaterIn +
                ", \"water_loss\":" + totalWaterLoss +
                ", \"cbh_in\":" + totalCarbohydratesIn +
                ", \"cbh_loss\":" + totalCarbohydratesLoss +
                ", \"fat_in\":" + totalFatIn +
                ", \"fat_loss\":" + totalFatLoss +
                ", \"water_need_for_day\":" + waterNeed +
                ", \"steps\":" + totalSteps +
                ", \"distance\":" + totalDistance +
                ", \"water_drank\":" + totalWaterDrunk +
                ", \"stress_levels\":\"" + Arrays.toString(stressLevelsBytes) + "\"" +
                ", \"protein_in\":" + totalProIn +
                ", \"protein_loss\":" + totalProLoss +
                ", \"current_water\":" + currentWater +
                ", \"recommended_water\":" + recommendedWater +
                ", \"battery_level\":" + batteryLevel +
                ", \"sensor_id\":" + "\"" + sensorId + "\"" +
                '}'.toString()
    }

    // Compares the two records field by field in declaration order and returns false at the first
    // mismatch. Floats and ints are compared by value, and the byte array is compared by content.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so an instance of a subclass is never equal to a
        // FullSummaryData, even when every field matches. A null argument also returns false here,
        // because other?.javaClass is then null.
        if (javaClass != other?.javaClass) return false

        // This smart cast cannot fail, because the class check above has already confirmed the
        // type.
        other as FullSummaryData

        if (recordIndex != other.recordIndex) return false
        if (recordTimestamp != other.recordTimestamp) return false
        if (activityRoutineKkal != other.activityRoutineKkal) return false
        if (activityRoutineMins != other.activityRoutineMins) return false
        if (activityRunningKkal != other.activityRunningKkal) return false
        if (activityRunningMins != other.activityRunningMins) return false
        if (activitySittingKkal != other.activitySittingKkal) return false
        if (activitySittingMins != other.activitySittingMins) return false
        if (activityWalkingKkal != other.activityWalkingKkal) return false
        if (activityWalkingMins != other.activityWalkingMins) return false
        if (utcOffset != other.utcOffset) return false
        if (totalEnergyIn != other.totalEnergyIn) return false
        if (totalEnergyOut != other.totalEnergyOut) return false
        if (totalWaterIn != other.totalWaterIn) return false
        if (totalWaterLoss != other.totalWaterLoss) return false
        if (totalCarbohydratesIn != other.totalCarbohydratesIn) return false
        if (totalCarbohydratesLoss != other.totalCarbohydratesLoss) return false
        if (totalFatIn != other.totalFatIn) return false
        if (totalFatLoss != other.totalFatLoss) return false
        if (waterNeed != other.waterNeed) return false
        if (totalSteps != other.totalSteps) return false
        if (totalDistance != other.totalDistance) return false
        if (totalWaterDrunk != other.totalWaterDrunk) return false
        // Arrays.equals compares contents. Two null arrays count as equal, but a null array and an
        // empty array do not. Reference != here would treat separately built arrays with the same
        // bytes as different.
        if (!Arrays.equals(stressLevelsBytes, other.stressLevelsBytes)) return false
        if (totalProIn != other.totalProIn) return false
        if (totalProLoss != other.totalProLoss) return false
        if (currentWater != other.currentWater) return false
        if (recommendedWater != other.recommendedWater) return false
        if (batteryLevel != other.batteryLevel) return false
        if (sensorId != other.sensorId) return false

        return true
    }

    // Folds the fields into one value with the usual multiply-by-31 pattern, using the same fields
    // as equals. Int arithmetic wraps silently on overflow, which is expected here.
    override fun hashCode(): Int {
        var result = recordIndex.hashCode()
        result = 31 * result + recordTimestamp.hashCode()
        // Int fields are added directly, because an Int's hash code is its own value.
        result = 31 * result + activityRoutineKkal
        result = 31 * result + activityRoutineMins
        result = 31 * result + activityRunningKkal
        result = 31 * result + activityRunningMins
        result = 31 * result + activitySittingKkal
        result = 31 * result + activitySittingMins
        result = 31 * result + activityWalkingKkal
        result = 31 * result + activityWalkingMins
        result = 31 * result + utcOffset
        result = 31 * result + totalEnergyIn.hashCode()
        result = 31 * result + totalEnergyOut.hashCode()
        result = 31 * result + totalWaterIn.hashCode()
        result = 31 * result + totalWaterLoss.hashCode()
        result = 31 * result + totalCarbohydratesIn.hashCode()
        result = 31 * result + totalCarbohydratesLoss.hashCode()
        result = 31 * result + totalFatIn.hashCode()
        result = 31 * result + totalFatLoss.hashCode()
        result = 31 * result + waterNeed.hashCode()
        result = 31 * result + totalSteps
        result = 31 * result + totalDistance
        result = 31 * result + totalWaterDrunk.hashCode()
        // Content hashing matches the content comparison in equals, so two arrays holding the same
        // bytes give the same contribution. A null array contributes 0.
        result = 31 * result + (stressLevelsBytes?.contentHashCode() ?: 0)
        result = 31 * result + totalProIn.hashCode()
        result = 31 * result + totalProLoss.hashCode()
        result = 31 * result + currentWater
        result = 31 * result + recommendedWater
        result = 31 * result + batteryLevel
        // sensorId is non-null, so its String hash is taken directly. Two records that differ only
        // in sensor ID normally get different hashes.
        result = 31 * result + sensorId.hashCode()
        return result
    }
}
