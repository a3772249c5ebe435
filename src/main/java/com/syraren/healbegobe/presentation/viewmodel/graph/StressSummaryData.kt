package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState

/**
 * Made from a day's stress summary by toStressSummaryInfo.
 */
data class StressSummaryData internal constructor(
        val levels: Map<StressState, PercentedDuration>,
        val minState: StressStateMoment,
        val maxState: StressStateMoment,
        val accumulatedMinutes: UInt) : StressSummaryInfo {
    /** The time the day spent at its highest and at its lowest state. */
    val maximum get() = levels[maxState.state] ?: PercentedDuration(0u, 0u)
    val minimum get() = levels[minState.state] ?: PercentedDuration(0u, 0u)
}
