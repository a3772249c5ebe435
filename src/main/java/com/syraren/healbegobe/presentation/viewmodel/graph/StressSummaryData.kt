package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState

/**
 * Made from a day's stress summary by toStressSummaryInfo.
 */
data class StressSummaryData internal constructor(
        val levels: Map<StressState, PercentedDuration>,
        val minState: StressStateMoment,
        val maxState: StressStateMoment,
        val accumulatedMinutes: UInt) : StressSummaryInfo
