/*
 * Pairs a stress state with a duration in seconds, and maps a numeric level onto one of five
 * states.
 */
package com.syraren.healbegobe.ui.graph.stress

import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState

data class StressLevel(val state: StressState, val durationSecs: Long) {
    companion object {
        /**
         * Upper bounds are inclusive: 2.0 gives LIGHT, 2.5 gives MODERATE, and anything above 4
         * falls to VERY_HIGH.
         */
        fun stateByLevel(level: Float) = when {
            level <= 1f -> StressState.NO_STRESS
            level <= 2f -> StressState.LIGHT
            level <= 3f -> StressState.MODERATE
            level <= 4f -> StressState.HIGH
            else -> StressState.VERY_HIGH
        }
    }
}
