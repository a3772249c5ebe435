package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState

/**
 * The constructor is private, so instances are made only inside this class.
 */
data class StressSummaryData private constructor(
        val levels: Map<StressState, PercentedDuration>,
        val minState: StressStateMoment,
        val maxState: StressStateMoment,
        val accumulatedMinutes: UInt) : StressSummaryInfo
