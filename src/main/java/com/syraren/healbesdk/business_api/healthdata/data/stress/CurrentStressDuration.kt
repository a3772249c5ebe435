/*
 * Holds a stress state and how long it has lasted, kept as seconds.
 */
package com.syraren.healbesdk.business_api.healthdata.data.stress

import java.util.concurrent.TimeUnit

data class CurrentStressDuration(
        private val seconds: Long = 0,
        val state: StressState = StressState.NO_DATA
) {
    fun getDuration(units: TimeUnit = TimeUnit.MINUTES) =
            units.convert(seconds, TimeUnit.SECONDS)

    override fun toString(): String {
        // Minutes truncate, so 90 seconds prints as 1 minutes.
        return "${state.name} stress last ${getDuration()} minutes"
    }
}
