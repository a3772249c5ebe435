/*
 * Holds one recommended-sleep record with a timestamp and four Int figures. The shared all-zero
 * EMPTY instance gets its own short toString form.
 */
package com.syraren.healbesdk.business_api.healthdata.data.sleep

import com.syraren.healbesdk.utils.dateutil.toLogString

data class SleepRecommendations(
        val timestamp: Long,
        val recommendedSleepDuration: Int,
        val baseDuration: Int,
        val lastDayActivity: Int,
        val lastDayStress: Int
) {
    override fun toString(): String {
        return when {
            // This is an identity check. A separately built all-zero instance equals EMPTY but
            // still prints every field.
            this === EMPTY -> "SleepRecommendations(EMPTY)"
            else -> "SleepRecommendations(timestamp=${timestamp.toLogString()}, recommendedSleepDuration=$recommendedSleepDuration, baseDuration=$baseDuration, lastDayActivity=$lastDayActivity, lastDayStress=$lastDayStress)"
        }
    }

    companion object {
        internal val EMPTY = SleepRecommendations(0, 0, 0, 0, 0)
    }
}
