/*
 * Holds one sleep summary record as exchanged with the server, mapping each snake_case JSON key to
 * a Kotlin property through kotlinx.serialization. As a NetworkRecord it exposes the record index,
 * an epoch-seconds timestamp and a mutable sensor id.
 */
package com.syraren.healbesdk.serverApi.periodicData.entity

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialization plugin requires every key on decode except sensor_id, which has a default and
 * may be absent.
 */
@Serializable
data class SleepInfoNetwork(
    @SerialName("rec_id")
    override val recordIndex: Long,

    // epoch seconds
    @SerialName("timestamp")
    override val recordTimestamp: Long,

    @SerialName("utc_offset")
    val utcOffset: Long,

    @SerialName("total_sleep_time")
    val totalSleepTime: Int,

    @SerialName("total_wakeup_time")
    val totalWakeupTime: Int,

    @SerialName("sleep_efficiency")
    val sleepEfficiency: Int,

    @SerialName("sleep_quality")
    val sleepQuality: Int,

    @SerialName("total_time_in_bed")
    val totalTimeInBed: Int,

    @SerialName("recommended_sleep_duration")
    val recommendedSleepDuration: Int,

    @SerialName("base_sleep_duration")
    val baseSleepDuration: Int,

    @SerialName("sleep_stats_based_component")
    val sleepStatsBasedComponent: Int,

    @SerialName("activity_based_component")
    val activityBasedComponent: Int,

    @SerialName("stress_based_component")
    val stressBasedComponent: Int,

    @SerialName("sensor_id")
    override var sensorId: String = ""
) : NetworkRecord {

    /**
     * Replaces the data-class toString so that the timestamp is readable in logs.
     */
    override fun toString(): String {
        // Prints the timestamp as an ISO-8601 instant, so 0 shows as 1970-01-01T00:00:00Z, while
        // utcOffset stays a raw number.
        return "SleepInfoData(recordIndex=$recordIndex, recordTimestamp=${Instant.fromEpochSeconds(recordTimestamp)}, " +
                "utcOffset=$utcOffset, totalSleepTime=$totalSleepTime, totalWakeupTime=$totalWakeupTime, " +
                "sleepEfficiency=$sleepEfficiency, sleepQuality=$sleepQuality, totalTimeInBed=$totalTimeInBed, " +
                "recommendedSleepDuration=$recommendedSleepDuration, baseSleepDuration=$baseSleepDuration, " +
                "sleepStatsBasedComponent=$sleepStatsBasedComponent, activityBasedComponent=$activityBasedComponent, " +
                "stressBasedComponent=$stressBasedComponent, sensorId='$sensorId', )"
    }
}
