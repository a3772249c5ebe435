/*
 * Holds stress view data for each day, keyed by day index, and turns a stress summary container
 * into summary info for display. toStressSummaryInfo reads every stress duration in minutes and
 * keeps only the positive ones. It converts them to percentage shares, pairs them with the min and
 * max stress moments, and adds the accumulated minutes. A container with no data yields
 * NoStressSummary.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbegobe.ui.common.formatter.toPercentedDurations
import com.syraren.healbegobe.ui.common.tools.stress.accumulatedStressMinutes
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressSummary
import java.util.concurrent.TimeUnit

/**
 * weeklyMax defaults to 0 when no caller supplies it.
 */
data class StressViewData(
        val stressDayData: Map<Int, StressDayViewData>,
        val sensorState: SensorStateViewModel,
        val stressDataMaxTimestamp: Long,
        val stressState: StressState,
        val weeklyMax: Float = 0.0f
) {
    companion object {
        /**
         * For example, empty(3) gives keys 0, 1 and 2, each with StressDayViewData.empty(index),
         * plus an empty sensor state, timestamp 0 and NO_DATA.
         */
        fun empty(daysCount: Int) = StressViewData(
                stressDayData = (0 until daysCount).associateWith { StressDayViewData.empty(it) },
                sensorState = SensorStateViewModel.EMPTY,
                stressDataMaxTimestamp = 0,
                stressState = StressState.NO_DATA
        )
    }

    /**
     * init runs only when the index has an entry; a missing index is skipped without error.
     */
    inline fun day(index: Int, init: (StressDayViewData) -> Unit) {
        stressDayData[index]?.also(init)
    }
}

internal fun Container<StressSummary>.toStressSummaryInfo(): StressSummaryInfo {
    // When get() returns null, the let block is skipped and the elvis returns NoStressSummary.
    return get()?.let { data ->
        // only states with a positive duration are included
        val durations: Map<StressState, Long> = buildMap<StressState, Long> {
            // All five durations are read in one unit, so their percentage shares compare like
            // with like; for example, 30 minutes of no stress and 0 of light gives a map holding
            // only NO_STRESS.
            val unit: TimeUnit = TimeUnit.MINUTES

            val noStressDuration: Long = data.getNoStressDuration(unit)
            if (noStressDuration > 0) {
                put(StressState.NO_STRESS, noStressDuration)
            }

            val lightDuration: Long = data.getLightDuration(unit)
            if (lightDuration > 0) {
                put(StressState.LIGHT, lightDuration)
            }

            val moderateStressDuration: Long = data.getModerateStressDuration(unit)
            if (moderateStressDuration > 0) {
                put(StressState.MODERATE, moderateStressDuration)
            }

            val highStressDuration: Long = data.getHighStressDuration(unit)
            if (highStressDuration > 0) {
                put(StressState.HIGH, highStressDuration)
            }

            val veryHighStressDuration: Long = data.getVeryHighStressDuration(unit)
            if (veryHighStressDuration > 0) {
                put(StressState.VERY_HIGH, veryHighStressDuration)
            }
        }
        // levels are computed from the positive-only map, so a state with zero time gets no share
        // at all.
        StressSummaryData(
                levels = durations.toPercentedDurations(),
                minState = StressStateMoment(
                        timestamp = data.minTimestamp,
                        state = data.minState,
                        value = data.minLevel
                ),
                maxState = StressStateMoment(
                        timestamp = data.maxTimestamp,
                        state = data.maxState,
                        value = data.maxLevel
                ),
                accumulatedMinutes = data.accumulatedStressMinutes.toUInt()
        )
    } ?: NoStressSummary
}
