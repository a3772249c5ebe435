/*
 * Holds a week of hydration graph data keyed by day index, and turns an SDK hydration summary
 * container into the summary shown for a day. toHydrationSummaryInfo reads the container and
 * collects normal and dehydrated minutes. It passes them to toPercentedDurations, or falls back to
 * NoHydrationSummary when the container yields null.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbegobe.ui.common.formatter.toPercentedDurations
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationSummary
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import java.util.concurrent.TimeUnit

data class HydrationViewData(
    val hydrationDayData: Map<Int, HydrationDayViewData>,
    val sensorState: SensorStateViewModel,
    val hydrationDataMaxTimestamp: Long,
    val hydrationState: HydrationState,
    val volumeUnits: VolumeUnits
) {
    /**
     * Runs init with the day's entry as receiver; a missing day key does nothing.
     */
    inline fun day(day: Int, init: HydrationDayViewData.() -> Unit) {
        hydrationDayData[day]?.also(init)
    }

    companion object {
        /**
         * Placeholder week with keys 0 until weekEntries, each mapped to an empty day, hydration
         * state NO_DATA and millilitre units.
         */
        fun empty(weekEntries: Int) = HydrationViewData(
            (0 until weekEntries)
                .associateWith { HydrationDayViewData.empty(it) },
            SensorStateViewModel.EMPTY,
            0,
            HydrationState.NO_DATA,
            VolumeUnits.ML
        )
    }
}

fun Container<HydrationSummary>.toHydrationSummaryInfo(): HydrationSummaryInfo {
    // A null result means no summary, which yields NoHydrationSummary instead of levels.
    val hydrationSummary = get()
    return if (hydrationSummary != null) {
        val levels = mutableMapOf<HydrationState, Long>()

        val normalDuration = hydrationSummary.getNormalHydrationDuration(TimeUnit.MINUTES)
        // Only positive minute counts are stored, so 90 normal and 0 dehydrated minutes give a map
        // holding NORMAL alone.
        if (normalDuration > 0) {
            levels[HydrationState.NORMAL] = normalDuration
        }

        val dehydratedDuration = hydrationSummary.getDehydrationDuration(TimeUnit.MINUTES)
        if (dehydratedDuration > 0) {
            levels[HydrationState.LOW] = dehydratedDuration
        }

        // waterLoss is passed through unchanged, so the total loss can be null.
        HydrationSummaryData(levels.toPercentedDurations(), hydrationSummary.waterLoss)
    } else {
        NoHydrationSummary
    }
}
