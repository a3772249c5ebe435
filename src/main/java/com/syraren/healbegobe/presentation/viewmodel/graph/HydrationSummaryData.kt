/*
 * Hydration summary giving a share of duration per hydration state, plus an optional total water
 * loss.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState

data class HydrationSummaryData(
    val levels: Map<HydrationState, PercentedDuration>,
    val totalWaterLossInMillilitres: Float?
) : HydrationSummaryInfo
