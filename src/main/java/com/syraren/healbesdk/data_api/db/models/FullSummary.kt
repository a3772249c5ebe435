/*
 * Holds one summary record as a DatabaseEntity: the shared index, timestamp, sensor and sync
 * fields plus activity, energy, water, nutrient, battery, step and distance values, all mutable
 * and starting at zero, false, empty or null. The hand-written equals and hashCode cover the same
 * set of properties in the same order, so instances compare and hash consistently after being
 * loaded or rebuilt. stressLevelBytes is the one property left out of both. toString renders every
 * property, the stress bytes included, as a JSON-like line, with the timestamp passed through
 * toLogString.
 */
package com.syraren.healbesdk.data_api.db.models

import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.utils.dateutil.toLogString
import java.util.Arrays

/**
 * A plain class rather than a data class, so it has no generated copy or component functions, and
 * every comparison goes through the members written below.
 */
class FullSummary : DatabaseEntity {

    // A summary always counts as a single record
    override val recordCount: Int
        get() = 1

    override var recordIndex: Long = 0
    override var recordTimestamp: Long = 0
    override var sensorId: String = ""
    /** @see DatabaseEntity.synced */
    override var synced: Boolean = false

    /**
     * Part of equality and hashing, and printed by toString as a raw number; no conversion is
     * applied to it here.
     */
    var utcOffset: Int = 0

    /**
     * Printed under the key "removed" in toString rather than under its property name.
     */
    var isRemoved: Boolean = false

    /**
     * Each activity category keeps a Kkal value and a Mins value as separate Ints; equals and
     * hashCode check both members of every pair.
     */
    var activityRoutineKkal: Int = 0
    var activityRoutineMins: Int = 0

    var activityRunningKkal: Int = 0
    var activityRunningMins: Int = 0

    var activitySittingKkal: Int = 0
    var activitySittingMins: Int = 0

    var activityWalkingKkal: Int = 0
    var activityWalkingMins: Int = 0

    /**
     * Float values such as these are compared exactly in equals, so two values that differ only by
     * rounding make otherwise matching summaries unequal.
     */
    var energyIn: Float = 0.0f
    var energyOut: Float = 0.0f

    var activityWaterLoss: Float = 0.0f
    var metabolicWaterLoss: Float = 0.0f

    var waterNormAtDay: Float = 0.0f
    var waterDrankManual: Float = 0.0f

    var carbohydratesIn: Float = 0.0f
    var carbohydratesLoss: Float = 0.0f

    var fatIn: Float = 0.0f
    var fatLoss: Float = 0.0f

    var proteinIn: Float = 0.0f
    var proteinLoss: Float = 0.0f

    /**
     * Nullable, and the only property that equals and hashCode ignore, so two summaries that
     * differ only in these bytes compare equal and hash alike; toString still prints them, showing
     * "null" when unset.
     */
    var stressLevelBytes: ByteArray? = null
    var batteryLevel: Int = 0
    var steps: Int = 0
    var distance: Int = 0
    var currentWater: Int = 0
    var recommendedWater: Int = 0

    /**
     * Checks identity and type first, then returns false at the first differing property; a
     * property added here must also be added to hashCode, or equal objects could hash differently.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is FullSummary) return false

        if (recordIndex != o.recordIndex) return false
        if (recordTimestamp != o.recordTimestamp) return false
        if (utcOffset != o.utcOffset) return false
        if (sensorId != o.sensorId) return false
        if (synced != o.synced) return false
        if (isRemoved != o.isRemoved) return false
        if (activityRoutineKkal != o.activityRoutineKkal) return false
        if (activityRoutineMins != o.activityRoutineMins) return false
        if (activityRunningKkal != o.activityRunningKkal) return false
        if (activityRunningMins != o.activityRunningMins) return false
        if (activitySittingKkal != o.activitySittingKkal) return false
        if (activitySittingMins != o.activitySittingMins) return false
        if (activityWalkingKkal != o.activityWalkingKkal) return false
        if (activityWalkingMins != o.activityWalkingMins) return false
        if (energyIn != o.energyIn) return false
        if (energyOut != o.energyOut) return false
        if (activityWaterLoss != o.activityWaterLoss) return false
        if (metabolicWaterLoss != o.metabolicWaterLoss) return false
        if (waterNormAtDay != o.waterNormAtDay) return false
        if (waterDrankManual != o.waterDrankManual) return false
        if (carbohydratesIn != o.carbohydratesIn) return false
        if (carbohydratesLoss != o.carbohydratesLoss) return false
        if (fatIn != o.fatIn) return false
        if (fatLoss != o.fatLoss) return false
        if (proteinIn != o.proteinIn) return false
        if (proteinLoss != o.proteinLoss) return false
        if (batteryLevel != o.batteryLevel) return false
        if (steps != o.steps) return false
        if (distance != o.distance) return false
        if (currentWater != o.currentWater) return false
        return recommendedWater == o.recommendedWater
    }

    /**
     * Folds the properties in the same order as equals with the multiply-by-31 step; Int
     * properties are added as they are, and the others through their own hashCode. For example,
     * recordIndex 1 gives 1, recordTimestamp 0 then gives 31*1+0 = 31, and utcOffset 0 gives 961
     * before the sensorId hash is folded in. Int overflow simply wraps around.
     */
    override fun hashCode(): Int {
        var result: Int = recordIndex.hashCode()
        result = 31 * result + recordTimestamp.hashCode()
        result = 31 * result + utcOffset
        result = 31 * result + sensorId.hashCode()
        result = 31 * result + synced.hashCode()
        result = 31 * result + isRemoved.hashCode()
        result = 31 * result + activityRoutineKkal
        result = 31 * result + activityRoutineMins
        result = 31 * result + activityRunningKkal
        result = 31 * result + activityRunningMins
        result = 31 * result + activitySittingKkal
        result = 31 * result + activitySittingMins
        result = 31 * result + activityWalkingKkal
        result = 31 * result + activityWalkingMins
        result = 31 * result + energyIn.hashCode()
        result = 31 * result + energyOut.hashCode()
        result = 31 * result + activityWaterLoss.hashCode()
        result = 31 * result + metabolicWaterLoss.hashCode()
        result = 31 * result + waterNormAtDay.hashCode()
        result = 31 * result + waterDrankManual.hashCode()
        result = 31 * result + carbohydratesIn.hashCode()
        result = 31 * result + carbohydratesLoss.hashCode()
        result = 31 * result + fatIn.hashCode()
        result = 31 * result + fatLoss.hashCode()
        result = 31 * result + proteinIn.hashCode()
        result = 31 * result + proteinLoss.hashCode()
        result = 31 * result + batteryLevel
        result = 31 * result + steps
        result = 31 * result + distance
        result = 31 * result + currentWater
        result = 31 * result + recommendedWater
        return result
    }

    /**
     * Keys are quoted, but the FullSummary{ prefix keeps the output from being plain JSON, and the
     * text from toLogString is inserted without quotes.
     */
    override fun toString(): String {
        return "FullSummary{" +
                "\"recordIndex\":" + recordIndex +
                ", \"timestamp\":" + toLogString(recordTimestamp) +
                ", \"utcOffset\":" + utcOffset +
                ", \"sensorId\":\"" + sensorId + '"'.toString() +
                ", \"synced\":" + synced +
                ", \"removed\":" + isRemoved +
                ", \"activityRoutineKkal\":" + activityRoutineKkal +
                ", \"activityRoutineMins\":" + activityRoutineMins +
                ", \"activityRunningKkal\":" + activityRunningKkal +
                ", \"activityRunningMins\":" + activityRunningMins +
                ", \"activitySittingKkal\":" + activitySittingKkal +
                ", \"activitySittingMins\":" + activitySittingMins +
                ", \"activityWalkingKkal\":" + activityWalkingKkal +
                ", \"activityWalkingMins\":" + activityWalkingMins +
                ", \"energyIn\":" + energyIn +
                ", \"energyOut\":" + energyOut +
                ", \"activityWaterLoss\":" + activityWaterLoss +
                ", \"metabolicWaterLoss\":" + metabolicWaterLoss +
                ", \"waterNormAtDay\":" + waterNormAtDay +
                ", \"waterDrankManual\":" + waterDrankManual +
                ", \"carbohydratesIn\":" + carbohydratesIn +
                ", \"carbohydratesLoss\":" + carbohydratesLoss +
                ", \"fatIn\":" + fatIn +
                ", \"fatLoss\":" + fatLoss +
                ", \"proteinIn\":" + proteinIn +
                ", \"proteinLoss\":" + proteinLoss +
                ", \"stressLevelBytes\":" + Arrays.toString(stressLevelBytes) +
                ", \"batteryLevel\":" + batteryLevel +
                ", \"steps\":" + steps +
                ", \"distance\":" + distance +
                ", \"currentWater\":" + currentWater +
                ", \"recommendedWater\":" + recommendedWater +
                '}'.toString()
    }
}
