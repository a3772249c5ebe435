/*
 * Holds the sleep screen's state: per-day entries keyed by how many days back they lie, plus
 * recommendations, sensor state, a timestamp and an alarm count. empty(size) builds placeholder
 * days, and day() runs a block against one stored entry.
 */
package com.syraren.healbegobe.presentation.viewmodel

import com.syraren.healbegobe.main.util.SensorStateViewModel
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations
import com.syraren.healbesdk.utils.dateutil.currentTimestamp

data class SleepViewData(
        private val sleepDayData: Map<Int, SleepDayViewData>,
        val sleepRecommendations: Container<SleepRecommendations>,
        val sensorState: SensorStateViewModel,
        val lastTimestamp: Long,
        val enabledAlarmsCount: Int
) {

    companion object {
        fun empty(size: Int) : SleepViewData {
            val map = mutableMapOf<Int, SleepDayViewData>()
            // Keys run from 0 to size-1, so size 3 gives days 0, 1 and 2, and a size of 0 or less
            // leaves the map empty.
            for (i in 0..(size-1)) {
                map[i] = SleepDayViewData.empty(i)
            }

            return SleepViewData(
                    map,
                    Container.empty(),
                    SensorStateViewModel.EMPTY,
                    currentTimestamp,
                    0)
        }
    }

    fun day(daysBack: Int, init: SleepDayViewData.() -> Unit) {
        // A daysBack with no entry is a no-op, because the safe call skips init.
        sleepDayData[daysBack]?.init()
    }
}
