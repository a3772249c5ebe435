/*
 * Adds up the sleeps' durations and awake counts, converting the totals into the caller's
 * TimeUnit, minutes by default.
 */
package com.syraren.healbesdk.business_api.healthdata.data.sleep

import java.util.concurrent.TimeUnit

data class SleepSummary(
    val quality: Int,
    val sleeps: List<Sleep>
) {
    fun getSleepDuration(units: TimeUnit = TimeUnit.MINUTES) = sleeps.sumOf { it.getDuration(units) }

    val awakesCount: Int
        get() = sleeps.sumBy { it.awakesCount }

    /**
     * The summed awake times are read as seconds. TimeUnit.convert truncates, so 90 seconds
     * becomes 1 minute.
     */
    fun getAwakesDuration(units: TimeUnit = TimeUnit.MINUTES) = units.convert(
            sleeps.sumOf { it.getAwakesDuration().toLong() },
            TimeUnit.SECONDS)

    /**
     * Time in bed per sleep is duration plus awake time, taken as seconds, and is summed before a
     * single truncating conversion.
     */
    fun getTotalTimeInBed(units: TimeUnit = TimeUnit.MINUTES) = units.convert(
            sleeps.sumOf { (it.duration + it.getAwakesDuration()).toLong() },
            TimeUnit.SECONDS)
}
