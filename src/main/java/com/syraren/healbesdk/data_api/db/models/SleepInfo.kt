/*
 * Holds one sleep summary record: ten Int metrics plus the usual index, timestamp, offset, sensor,
 * sync and removal fields. It satisfies DatabaseEntity, and equals, hashCode and toString all
 * derive from the same stored fields. recordCount is fixed at one and is not stored, so it takes
 * no part in comparison, hashing or printing.
 */
package com.syraren.healbesdk.data_api.db.models

import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.utils.dateutil.toLogString

class SleepInfo : DatabaseEntity {
    /**
     * This is a computed getter, not a backing field, so every SleepInfo reports exactly one
     * record. Because it is constant, equals and hashCode can safely ignore it.
     */
    override val recordCount: Int get() = 1
    override var recordIndex: Long = 0
    override var recordTimestamp: Long = 0
    /**
     * Declared as a Long here, unlike the Int offset in SleepEventRawOld, so it is hashed through
     * Long.hashCode.
     */
    var utcOffset: Long = 0
    override var sensorId: String = ""
    override var synced: Boolean = false
    var removed: Boolean = false
    /**
     * No unit or range is enforced on these ten metrics. They are stored, compared, hashed and
     * printed exactly as assigned.
     */
    var totalSleepTime: Int = 0
    var totalAwakeTime: Int = 0
    var totalTimeInBed: Int = 0
    var sleepEfficiency: Int = 0
    var sleepQuality: Int = 0
    var recommendedSleepDuration: Int = 0
    var baseSleepDuration: Int = 0
    var sleepStatsBasedComponent: Int = 0
    var activityBasedComponent: Int = 0
    var stressBasedComponent: Int = 0

    override fun toString(): String {
        // Prints every stored field except recordCount, in declaration order, with the timestamp
        // passed through toLogString.
        return "SleepInfo{" +
                "\"recordIndex\":" + recordIndex +
                ", \"timestamp\":" + recordTimestamp.toLogString() +
                ", \"utcOffset\":" + utcOffset +
                ", \"sensorId\":\"" + sensorId + "\"" +
                ", \"synced\":" + synced +
                ", \"removed\":" + removed +
                ", \"totalSleepTime\":" + totalSleepTime +
                ", \"totalAwakeTime\":" + totalAwakeTime +
                ", \"totalTimeInBed\":" + totalTimeInBed +
                ", \"sleepEfficiency\":" + sleepEfficiency +
                ", \"sleepQuality\":" + sleepQuality +
                ", \"recommendedSleepDuration\":" + recommendedSleepDuration +
                ", \"baseSleepDuration\":" + baseSleepDuration +
                ", \"sleepStatsBasedComponent\":" + sleepStatsBasedComponent +
                ", \"activityBasedComponent\":" + activityBasedComponent +
                ", \"stressBasedComponent\":" + stressBasedComponent +
                "}"
    }

    /**
     * Compares all sixteen stored fields one by one and returns false at the first difference. Two
     * records that differ only in removed or synced are therefore unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SleepInfo) return false

        if (recordIndex != other.recordIndex) return false
        if (recordTimestamp != other.recordTimestamp) return false
        if (utcOffset != other.utcOffset) return false
        if (sensorId != other.sensorId) return false
        if (synced != other.synced) return false
        if (removed != other.removed) return false
        if (totalSleepTime != other.totalSleepTime) return false
        if (totalAwakeTime != other.totalAwakeTime) return false
        if (totalTimeInBed != other.totalTimeInBed) return false
        if (sleepEfficiency != other.sleepEfficiency) return false
        if (sleepQuality != other.sleepQuality) return false
        if (recommendedSleepDuration != other.recommendedSleepDuration) return false
        if (baseSleepDuration != other.baseSleepDuration) return false
        if (sleepStatsBasedComponent != other.sleepStatsBasedComponent) return false
        if (activityBasedComponent != other.activityBasedComponent) return false
        if (stressBasedComponent != other.stressBasedComponent) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the fields in the same order as equals with factor 31 and wrapping Int arithmetic,
        // so equal objects hash alike. The Int metrics are added directly, so
        // stressBasedComponent, which is folded last, shifts the hash one for one.
        var result = recordIndex.hashCode()
        result = 31 * result + recordTimestamp.hashCode()
        // Long.hashCode xors the high and low 32 bits. For example, a utcOffset of -3600
        // contributes 3599, while 10800 contributes 10800.
        result = 31 * result + utcOffset.hashCode()
        result = 31 * result + sensorId.hashCode()
        result = 31 * result + synced.hashCode()
        result = 31 * result + removed.hashCode()
        result = 31 * result + totalSleepTime
        result = 31 * result + totalAwakeTime
        result = 31 * result + totalTimeInBed
        result = 31 * result + sleepEfficiency
        result = 31 * result + sleepQuality
        result = 31 * result + recommendedSleepDuration
        result = 31 * result + baseSleepDuration
        result = 31 * result + sleepStatsBasedComponent
        result = 31 * result + activityBasedComponent
        result = 31 * result + stressBasedComponent
        return result
    }
}
