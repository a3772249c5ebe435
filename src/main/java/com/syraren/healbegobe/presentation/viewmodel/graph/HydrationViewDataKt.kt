@file:JvmName("HydrationViewDataKt")

package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbegobe.ui.common.formatter.toPercentedDurations
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationSummary
import java.util.concurrent.TimeUnit

/**
 * A container holding no summary maps to NoHydrationSummary rather than an empty map.
 */
fun Container<HydrationSummary>.toHydrationSummaryInfo(): HydrationSummaryInfo {
    val hydrationSummary = get()
    return if (hydrationSummary != null) {
        val levels = mutableMapOf<HydrationState, Long>()

        val normalDuration = hydrationSummary.getNormalHydrationDuration(TimeUnit.MINUTES)
        // States with zero minutes are left out. For example, 90 normal and 0 dehydrated minutes
        // keep only NORMAL.
        if (normalDuration > 0) {
            levels[HydrationState.NORMAL] = normalDuration
        }

        // Dehydration time is stored under the LOW state.
        val dehydratedDuration = hydrationSummary.getDehydrationDuration(TimeUnit.MINUTES)
        if (dehydratedDuration > 0) {
            levels[HydrationState.LOW] = dehydratedDuration
        }

        HydrationSummaryData(levels.toPercentedDurations(), hydrationSummary.waterLoss)
    } else {
        NoHydrationSummary
    }
}
