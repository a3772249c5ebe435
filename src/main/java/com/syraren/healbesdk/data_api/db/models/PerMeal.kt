/*
 * Holds one per-meal record as a mutable database entity. It stores timing, steps, distance,
 * stress, meal flags and paired in/loss amounts for energy, carbohydrates, fat and protein, plus
 * the DatabaseEntity bookkeeping fields. Every property starts at zero, an empty sensorId or
 * false, so a new instance is filled in by assigning its fields. Equality and hashing compare all
 * 22 stored properties by value, and toString renders them as a single log line.
 */
package com.syraren.healbesdk.data_api.db.models

import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.device_api.api.structures.data.HBPerMealData
import com.syraren.healbesdk.utils.dateutil.toLogString

class PerMeal : DatabaseEntity {
    var mealTime: Long = 0
    var timestampStart: Long = 0
    var timestampEnd: Long = 0
    var steps: Int = 0
    var distance: Float = 0f
    var stressLevel: Int = 0
    var mealFlags: Long = 0
    var energyIn: Float = 0f
    var energyLoss: Float = 0f
    var carbohydratesIn: Float = 0f
    var carbohydratesLoss: Float = 0f
    var fatIn: Float = 0f
    var fatLoss: Float = 0f
    var proteinIn: Float = 0f
    var proteinLoss: Float = 0f

    override var recordIndex: Long = 0
    override var recordTimestamp: Long = 0
    var utcOffset: Long = 0
    override var sensorId: String = ""
    var periodType: Int = 0
    /**
     * Part of equals and hashCode, so marking a record synced makes it unequal to an otherwise
     * identical unsynced copy and changes its hash.
     */
    override var synced: Boolean = false

    /**
     * Not declared by DatabaseEntity, yet compared in equals and hashCode like the interface
     * fields.
     */
    var removed: Boolean = false

    /**
     * Fixed at 1, so each PerMeal counts as exactly one record, whereas ResyncRange lets
     * recordCount be assigned.
     */
    override val recordCount: Int
        get() = 1

    /**
     * Folds all 22 stored properties with the multiply-by-31 scheme over the same set that equals
     * checks, so equal objects hash alike, and Int overflow simply wraps. Because every field is
     * mutable, changing one after the object is used as a hash set element or map key changes its
     * hash, and the entry can no longer be found.
     */
    override fun hashCode(): Int {
        var result = recordIndex.hashCode()
        result = 31 * result + recordTimestamp.hashCode()
        result = 31 * result + utcOffset.hashCode()
        result = 31 * result + sensorId.hashCode()
        // Int fields such as periodType, steps and stressLevel are added directly, since an Int
        // serves as its own hash.
        result = 31 * result + periodType
        result = 31 * result + synced.hashCode()
        result = 31 * result + removed.hashCode()
        result = 31 * result + mealTime.hashCode()
        result = 31 * result + timestampStart.hashCode()
        result = 31 * result + timestampEnd.hashCode()
        result = 31 * result + steps
        result = 31 * result + distance.hashCode()
        result = 31 * result + stressLevel
        result = 31 * result + mealFlags.hashCode()
        result = 31 * result + energyIn.hashCode()
        result = 31 * result + energyLoss.hashCode()
        result = 31 * result + carbohydratesIn.hashCode()
        result = 31 * result + carbohydratesLoss.hashCode()
        result = 31 * result + fatIn.hashCode()
        result = 31 * result + fatLoss.hashCode()
        result = 31 * result + proteinIn.hashCode()
        result = 31 * result + proteinLoss.hashCode()
        return result
    }

    /**
     * Compares field by field and returns false at the first mismatch. A subclass instance passes
     * the is-check, and the computed recordCount is not compared because it is always 1.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PerMeal) return false

        if (recordIndex != other.recordIndex) return false
        if (recordTimestamp != other.recordTimestamp) return false
        if (utcOffset != other.utcOffset) return false
        if (sensorId != other.sensorId) return false
        if (periodType != other.periodType) return false
        if (synced != other.synced) return false
        if (removed != other.removed) return false
        if (mealTime != other.mealTime) return false
        if (timestampStart != other.timestampStart) return false
        if (timestampEnd != other.timestampEnd) return false
        if (steps != other.steps) return false
        if (distance != other.distance) return false
        if (stressLevel != other.stressLevel) return false
        if (mealFlags != other.mealFlags) return false
        if (energyIn != other.energyIn) return false
        if (energyLoss != other.energyLoss) return false
        if (carbohydratesIn != other.carbohydratesIn) return false
        if (carbohydratesLoss != other.carbohydratesLoss) return false
        if (fatIn != other.fatIn) return false
        if (fatLoss != other.fatLoss) return false
        if (proteinIn != other.proteinIn) return false
        if (proteinLoss != other.proteinLoss) return false

        return true
    }

    /**
     * Builds a JSON-like line for logging. Timestamps go through toLogString and
     * mealFlags through HBPerMealData.parseFlags, so those values are not printed as raw numbers.
     */
    override fun toString(): String {
        // recordTimestamp is printed under the key timestamp, and sensorId is the only value
        // wrapped in quotes.
        return "PerMeal{" +
                "\"recordIndex\":" + recordIndex +
                ", \"timestamp\":" + recordTimestamp.toLogString() +
                ", \"utcOffset\":" + utcOffset +
                ", \"sensorId\":" + "\"" + sensorId + "\"" +
                ", \"periodType\":" + periodType +
                ", \"synced\":" + synced +
                ", \"removed\":" + removed +
                ", \"mealTime\":" + mealTime.toLogString() +
                ", \"timestampStart\":" + timestampStart.toLogString() +
                ", \"timestampEnd\":" + timestampEnd.toLogString() +
                ", \"steps\":" + steps +
                ", \"distance\":" + distance +
                ", \"stressLevel\":" + stressLevel +
                ", \"mealFlags\":" + HBPerMealData.parseFlags(mealFlags) +
                ", \"energyIn\":" + energyIn +
                ", \"energyLoss\":" + energyLoss +
                ", \"carbohydratesIn\":" + carbohydratesIn +
                ", \"carbohydratesLoss\":" + carbohydratesLoss +
                ", \"fatIn\":" + fatIn +
                ", \"fatLoss\":" + fatLoss +
                ", \"proteinIn\":" + proteinIn +
                ", \"proteinLoss\":" + proteinLoss +
                '}'.toString()
    }
}
