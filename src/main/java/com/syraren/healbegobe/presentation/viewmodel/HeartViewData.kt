/*
 * Holds heart data for a set of days keyed by index, with weekly bounds, sensor state and a
 * timestamp.
 */
package com.syraren.healbegobe.presentation.viewmodel

import com.syraren.healbegobe.main.util.SensorStateViewModel
import com.syraren.healbesdk.utils.dateutil.currentTimestamp

data class HeartViewData(
        val heartDayData: Map<Int, HeartDayViewData>,
        private val weeklyMin: Int,
        val weeklyMax: Int,
        val sensorState: SensorStateViewModel,
        val lastTimestamp: Long
) {
    companion object {
        /**
         * Builds a placeholder with keys 0 through size - 1, so size 3 gives keys 0, 1 and 2 and a
         * size of zero or less gives an empty map. Both weekly bounds start at 0, and
         * lastTimestamp is read when this is called.
         */
        fun empty(size: Int): HeartViewData {
            return HeartViewData((0 until size).map {
                it to HeartDayViewData.empty(it)
            }.toMap(),
                    0,
                    0,
                    SensorStateViewModel.EMPTY,
                    currentTimestamp)
        }
    }
}
