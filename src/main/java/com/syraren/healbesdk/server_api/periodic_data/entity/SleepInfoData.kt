/*
 * Holds one sleep summary record exchanged with the server, and Gson maps each snake_case JSON key
 * to a property through @SerializedName. The class fills the SDK's ServerData and Entry contracts,
 * and each instance counts as a single record. equals and hashCode use the same fourteen
 * constructor properties in the same order, so two records are equal only when every value
 * matches. toString shows the timestamp both as a log string and as the raw number.
 */
package com.syraren.healbesdk.server_api.periodic_data.entity

import com.google.gson.annotations.SerializedName
import com.syraren.healbesdk.data_api.interfaces.Entry
import com.syraren.healbesdk.data_api.interfaces.ServerData
import com.syraren.healbesdk.utils.dateutil.TimestampExt

/**
 * Every property is a var and feeds hashCode. Changing one while the instance is in a HashSet, or
 * is a HashMap key, leaves it filed under its old hash, so lookups miss it. sensorId falls back to
 * an empty string when a Kotlin caller leaves it out.
 */
class SleepInfoData(
        @SerializedName("rec_id") override var recordIndex : Long,
        @SerializedName("timestamp") override var recordTimestamp : Long,
        @SerializedName("utc_offset") var utcOffset : Long,
        @SerializedName("total_sleep_time") var totalSleepTime: Int,
        @SerializedName("total_wakeup_time") var totalWakeupTime: Int,
        @SerializedName("sleep_efficiency") var sleepEfficiency: Int,
        @SerializedName("sleep_quality") var sleepQuality: Int,
        @SerializedName("total_time_in_bed") var totalTimeInBed: Int,
        @SerializedName("recommended_sleep_duration") var recommendedSleepDuration: Int,
        @SerializedName("base_sleep_duration") var baseSleepDuration: Int,
        @SerializedName("sleep_stats_based_component") var sleepStatsBasedComponent: Int,
        @SerializedName("activity_based_component") var activityBasedComponent: Int,
        @SerializedName("stress_based_component") var stressBasedComponent: Int,
        @SerializedName("sensor_id") override var sensorId : String = ""
) : ServerData, Entry {

    /**
     * Fixed at 1 because each instance stands for exactly one summary record.
     */
    override val recordCount : Int get() = 1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes rejects any object of another type, and it also rejects null,
        // because other?.javaClass is then null.
        if (javaClass != other?.javaClass) return false

        other as SleepInfoData

        if (recordIndex != other.recordIndex) return false
        if (recordTimestamp != other.recordTimestamp) return false
        if (utcOffset != other.utcOffset) return false
        if (totalSleepTime != other.totalSleepTime) return false
        if (totalWakeupTime != other.totalWakeupTime) return false
        if (sleepEfficiency != other.sleepEfficiency) return false
        if (sleepQuality != other.sleepQuality) return false
        if (totalTimeInBed != other.totalTimeInBed) return false
        if (recommendedSleepDuration != other.recommendedSleepDuration) return false
        if (baseSleepDuration != other.baseSleepDuration) return false
        if (sleepStatsBasedComponent != other.sleepStatsBasedComponent) return false
        if (activityBasedComponent != other.activityBasedComponent) return false
        if (stressBasedComponent != other.stressBasedComponent) return false
        if (sensorId != other.sensorId) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses 31-multiplier accumulation over the same fields that equals compares, so equal
        // records always get equal hashes. Int properties are added as they are, Long ones go
        // through hashCode, and Int overflow simply wraps.
        var result = recordIndex.hashCode()
        result = 31 * result + recordTimestamp.hashCode()
        result = 31 * result + utcOffset.hashCode()
        result = 31 * result + totalSleepTime
        result = 31 * result + totalWakeupTime
        result = 31 * result + sleepEfficiency
        result = 31 * result + sleepQuality
        result = 31 * result + totalTimeInBed
        result = 31 * result + recommendedSleepDuration
        result = 31 * result + baseSleepDuration
        result = 31 * result + sleepStatsBasedComponent
        result = 31 * result + activityBasedComponent
        result = 31 * result + stressBasedComponent
        result = 31 * result + sensorId.hashCode()
        return result
    }

    override fun toString(): String {
        // The timestamp appears twice: first formatted by TimestampExt.toLogString, then raw in
        // parentheses.
        return "SleepInfoData(recordIndex=$recordIndex, " +
                "recordTimestamp=${TimestampExt.toLogString(recordTimestamp)} ($recordTimestamp), " +
                "utcOffset=$utcOffset, " +
                "totalSleepTime=$totalSleepTime, " +
                "totalWakeupTime=$totalWakeupTime, " +
                "sleepEfficiency=$sleepEfficiency, " +
                "sleepQuality=$sleepQuality, " +
                "totalTimeInBed=$totalTimeInBed, " +
                "recommendedSleepDuration=$recommendedSleepDuration, " +
                "baseSleepDuration=$baseSleepDuration, " +
                "sleepStatsBasedComponent=$sleepStatsBasedComponent, " +
                "activityBasedComponent=$activityBasedComponent, " +
                "stressBasedComponent=$stressBasedComponent, " +
                "sensorId='$sensorId', " +
                "recordCount=$recordCount)"
    }

}
