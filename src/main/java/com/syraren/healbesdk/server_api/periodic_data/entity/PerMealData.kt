/*
 * Carries one per-meal record between the server JSON and the SDK's ServerData and Entry
 * interfaces, with value semantics and a readable log form. Gson fills and writes the constructor
 * properties under the keys in their annotations. toString renders the same keys, but with
 * formatted times and decoded flags. equals and hashCode both cover all twenty properties in one
 * fixed order, so the two stay consistent.
 */
package com.syraren.healbesdk.server_api.periodic_data.entity

import com.google.gson.annotations.SerializedName
import com.syraren.healbesdk.data_api.interfaces.Entry
import com.syraren.healbesdk.data_api.interfaces.ServerData
import com.syraren.healbesdk.device_api.api.structures.data.HBPerMealData
import com.syraren.healbesdk.utils.trimToLine
import com.syraren.healbesdk.utils.dateutil.toLogString

/**
 * Each property is bound to its own JSON key. fatLoss is the one whose key does not follow its
 * name: it is read and written as "fat_out", while its pair fatIn stays "fat_in".
 */
class PerMealData(
    @SerializedName("rec_id")
    override var recordIndex: Long,

    @SerializedName("timestamp")
    override var recordTimestamp: Long,

    @SerializedName("utc_offset")
    var utcOffset: Long,

    @SerializedName("start_timestamp")
    var startTimestamp: Long,

    @SerializedName("end_timestamp")
    var endTimestamp: Long,

    @SerializedName("meal_time")
    var mealTime: Long,

    @SerializedName("meal_flags")
    var mealFlags: Long,

    @SerializedName("energy_loss")
    var energyLoss: Float,

    @SerializedName("energy_in")
    var energyIn: Float,

    @SerializedName("cbh_loss")
    var cbhLoss: Float,

    @SerializedName("cbh_in")
    var cbhIn: Float,

    @SerializedName("fat_out")
    var fatLoss: Float,

    @SerializedName("fat_in")
    var fatIn: Float,

    @SerializedName("protein_loss")
    var proteinLoss: Float,

    @SerializedName("protein_in")
    var proteinIn: Float,

    @SerializedName("steps")
    var steps: Int,

    @SerializedName("stress_level")
    var stressLevel: Int,

    @SerializedName("period_type")
    var periodType: Int,

    @SerializedName("distance")
    var distance: Float,

    @SerializedName("sensor_id")
    override var sensorId: String = ""

) : ServerData, Entry {
    /**
     * Each instance counts as exactly one record for the interfaces it implements, so this always
     * returns 1.
     */
    override val recordCount get() = 1

    /**
     * Uses the JSON key names and order, but the log text differs from the Gson JSON in two ways.
     * The four timestamps go through toLogString, and mealFlags goes through
     * HBPerMealData.parseFlags instead of being printed as the raw Long.
     */
    override fun toString(): String = (
        """
            PerMealData {
            "rec_id":$recordIndex,
            "timestamp":"${recordTimestamp.toLogString()}",
            "utc_offset":$utcOffset,
            "start_timestamp":"${startTimestamp.toLogString()}",
            "end_timestamp":"${endTimestamp.toLogString()}",
            "meal_time":"${mealTime.toLogString()}",
            "meal_flags":${HBPerMealData.parseFlags(mealFlags)},
            "energy_loss":$energyLoss,
            "energy_in":$energyIn,
            "cbh_loss":$cbhLoss,
            "cbh_in":$cbhIn,
            "fat_out":$fatLoss,
            "fat_in":$fatIn,
            "protein_loss":$proteinLoss,
            "protein_in":$proteinIn,
            "steps":$steps,
            "stress_level":$stressLevel,
            "period_type":$periodType,
            "distance":$distance,
            "sensor_id":"${sensorId}"
            }
        """
    ).trimToLine()

    /**
     * Two instances are equal only when all twenty properties match, sensorId included. A property
     * added to the constructor must be added here and in hashCode together, or equal objects could
     * hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This also rejects null: other?.javaClass is then null and cannot equal this class.
        if (javaClass != other?.javaClass) return false

        // The class check above guarantees this cast succeeds.
        other as PerMealData

        if (recordIndex != other.recordIndex) return false
        if (recordTimestamp != other.recordTimestamp) return false
        if (utcOffset != other.utcOffset) return false
        if (startTimestamp != other.startTimestamp) return false
        if (endTimestamp != other.endTimestamp) return false
        if (mealTime != other.mealTime) return false
        if (mealFlags != other.mealFlags) return false
        if (energyLoss != other.energyLoss) return false
        if (energyIn != other.energyIn) return false
        if (cbhLoss != other.cbhLoss) return false
        if (cbhIn != other.cbhIn) return false
        if (fatLoss != other.fatLoss) return false
        if (fatIn != other.fatIn) return false
        if (proteinLoss != other.proteinLoss) return false
        if (proteinIn != other.proteinIn) return false
        if (steps != other.steps) return false
        if (stressLevel != other.stressLevel) return false
        if (periodType != other.periodType) return false
        if (distance != other.distance) return false
        if (sensorId != other.sensorId) return false

        return true
    }

    /**
     * Folds the properties in the same order as equals, multiplying the running value by 31 before
     * adding each one. Int overflow simply wraps, which is harmless for a hash.
     */
    override fun hashCode(): Int {
        var result = recordIndex.hashCode()
        result = 31 * result + recordTimestamp.hashCode()
        result = 31 * result + utcOffset.hashCode()
        result = 31 * result + startTimestamp.hashCode()
        result = 31 * result + endTimestamp.hashCode()
        result = 31 * result + mealTime.hashCode()
        result = 31 * result + mealFlags.hashCode()
        result = 31 * result + energyLoss.hashCode()
        result = 31 * result + energyIn.hashCode()
        result = 31 * result + cbhLoss.hashCode()
        result = 31 * result + cbhIn.hashCode()
        result = 31 * result + fatLoss.hashCode()
        result = 31 * result + fatIn.hashCode()
        result = 31 * result + proteinLoss.hashCode()
        result = 31 * result + proteinIn.hashCode()
        // Int fields are added as they are, because an Int's hash is its own value. For example, a
        // running result of 7 and steps of 100 give 31*7+100 = 317.
        result = 31 * result + steps
        result = 31 * result + stressLevel
        result = 31 * result + periodType
        result = 31 * result + distance.hashCode()
        result = 31 * result + sensorId.hashCode()
        return result
    }
}
