/*
 * Holds hydration days keyed by days back, with sensor state, the latest data timestamp and an
 * overall state.
 */
package com.syraren.healbegobe.presentation.viewmodel

import com.syraren.healbegobe.main.util.SensorStateViewModel
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState

data class HydrationViewData(
        private val hydrationDayData: Map<Int, HydrationDayViewData>,
        val sensorState: SensorStateViewModel,
        val hydrationDataMaxTimestamp: Long,
        val hydrationState: HydrationState
) {
    /**
     * Runs init with the stored day as receiver. A key with no entry is skipped without error.
     * Because the day's properties are vals, init can read them but not reassign them.
     */
    fun day(daysBack: Int, init: HydrationDayViewData.() -> Unit) {
        hydrationDayData[daysBack]?.apply(init)
    }

    companion object {
        /**
         * Size 2 gives days 0 and 1, each empty, with a timestamp of 0 and the NO_DATA state.
         */
        fun empty(size: Int): HydrationViewData {
            return HydrationViewData(
                    (0 until size).map { it to HydrationDayViewData.empty(it) }.toMap(),
                    SensorStateViewModel.EMPTY,
                    0L,
                    HydrationState.NO_DATA
            )
        }
    }
}
