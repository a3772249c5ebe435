/*
 * Heart-rate sample that fills the CurrentHeartRate contract, counts a zero reading as empty and
 * gives every instance the same 10-second relevance; EMPTY is the shared all-default instance.
 */
package com.syraren.healbesdk.business_api.tasks.entity

import com.syraren.healbesdk.business_api.healthdata.data.heart.CurrentHeartRate
import com.syraren.healbesdk.utils.dateutil.toLogString

data class HeartRate(

    override val timestamp: Long = 0,

    override val heartRate: Int = 0

    ) : CurrentHeartRate {

    /**
     * Worked out once at construction, so any sample with heartRate 0 is empty whatever its
     * timestamp.
     */
    val isEmpty: Boolean = heartRate == 0

    override val relevanceDurationInSeconds: Long
        get() = relevanceDuration

    override fun toString(): String {
        // The identity check means only the shared EMPTY prints as EMPTY; an equal HeartRate()
        // built elsewhere prints its fields.
        return if (this === EMPTY) "HeartRate(EMPTY)" else
            "HeartRate(" +
                    "timestamp=${timestamp.toLogString()}, " +
                    "heartRate=${heartRate}, " +
                    "relevanceDurationInSeconds=${relevanceDurationInSeconds})"
    }

    companion object {
        private const val relevanceDuration = 10L

        @JvmField
        val EMPTY = HeartRate()
    }
}
