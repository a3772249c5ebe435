/*
 * Heart rate sample over a time interval that also serves as a current reading. It exposes the
 * average rate as the current value, the interval end as its time, and a fixed 600-second
 * relevance window.
 */
package com.syraren.healbesdk.business_api.healthdata.data.heart

import com.syraren.healbesdk.business_api.healthdata.data.SampleData
import com.syraren.healbesdk.utils.dateutil.toLogString

// 10 minutes
private const val relevanceDuration = 600L

data class HeartData(
    override val heartRate: Int,
    val maximumHeartRate: Int,
    val minimumHeartRate: Int,
    override val timestampStart: Long,
    override val timestampEnd: Long
) : SampleData, CurrentHeartRate {
    /**
     * Freshness runs from the end of the interval. If timestampEnd is 1000, a nonzero rate stays
     * valid until currentTimestamp reaches 1600.
     */
    override val timestamp: Long
        get() = timestampEnd
    override val relevanceDurationInSeconds: Long
        get() = relevanceDuration

    override fun toString(): String {
        return "HeartData(heartRate=$heartRate, maximumHeartRate=$maximumHeartRate, minimumHeartRate=$minimumHeartRate, timestampStart=${toLogString(
            timestampStart
        )}, timestampEnd=${toLogString(timestampEnd)}, relevanceDurationInSeconds=$relevanceDurationInSeconds)"
    }
}
