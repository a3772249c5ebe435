/*
 * Groups per-day stress entries keyed by days back with sensor state, the latest data timestamp,
 * the overall stress state and a maximum. empty(size) fills days 0 to size-1 with blank entries,
 * and day() applies a block to one of them.
 */
package com.syraren.healbegobe.presentation.viewmodel

import com.syraren.healbegobe.main.util.SensorStateViewModel
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState

data class StressViewData(
        private val stressDayData: Map<Int, StressDayViewData>,
        val sensorState: SensorStateViewModel,
        val stressDataMaxTimestamp: Long,
        val stressState: StressState,
        val weeklyMax: Float = 0f
) {

    companion object {
        fun empty(size: Int): StressViewData {
            val map = mutableMapOf<Int, StressDayViewData>()
            for (i in 0..(size - 1)) {
                map[i] = StressDayViewData.empty(i)
            }

            // The blank state uses timestamp 0 and NO_DATA, and leaves weeklyMax at its 0 default.
            return StressViewData(
                    map,
                    SensorStateViewModel.EMPTY,
                    0,
                    StressState.NO_DATA
            )
        }
    }

    fun day(daysBack: Int, init: StressDayViewData.() -> Unit) {
        // A key missing from the map is ignored by the safe call.
        stressDayData[daysBack]?.init()
    }
}
