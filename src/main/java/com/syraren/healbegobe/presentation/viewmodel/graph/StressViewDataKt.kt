package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbegobe.ui.common.formatter.toPercentedDurations
import com.syraren.healbegobe.ui.common.tools.stress.accumulatedStressMinutes
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressSummary
import java.util.concurrent.TimeUnit

internal fun Container<StressSummary>.toStressSummaryInfo(): StressSummaryInfo {
    return get()?.let { data ->
        // only states with a positive duration are included
        val durations: Map<StressState, Long> = buildMap<StressState, Long> {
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
        StressSummaryData(
                stressDurations = durations.toPercentedDurations(),
                minStateMoment = StressStateMoment(
                        timestamp = data.getMinTimestamp(),
                        state = data.getMinState(),
                        level = data.getMinLevel()
                ),
                maxStateMoment = StressStateMoment(
                        timestamp = data.getMaxTimestamp(),
                        state = data.getMaxState(),
                        level = data.getMaxLevel()
                ),
                accumulatedStressMinutes = data.accumulatedStressMinutes.toUInt()
        )
    } ?: NoStressSummary
}
