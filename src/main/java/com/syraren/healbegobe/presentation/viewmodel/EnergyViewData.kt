/*
 * Holds a set of per-day energy data keyed by days back, plus weekly bounds, distance units,
 * sensor state and a timestamp.
 */
package com.syraren.healbegobe.presentation.viewmodel

import com.syraren.healbegobe.main.util.SensorStateViewModel
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import com.syraren.healbesdk.utils.dateutil.currentTimestamp

data class EnergyViewData(
        val energyDayData: Map<Int, EnergyDayViewData>,
        val weeklyMin: Float, val weeklyMax: Float,
        val distanceUnits: DistanceUnits, val sensorState: SensorStateViewModel,
        val lastTimestamp: Long) {
    companion object {
        /**
         * For example, size 3 maps keys 0, 1 and 2 to EnergyDayViewData.empty(key), so each key
         * equals that day's daysBack. A size of 0 or less gives an empty map. The bounds start at
         * 0, units at KM, and lastTimestamp at the time of this call.
         */
        fun empty(size: Int): EnergyViewData {
            val resultMap = (0 until size)
                    .associateWith { EnergyDayViewData.empty(it) }
            return EnergyViewData(
                    resultMap,
                    0F, 0F,
                    DistanceUnits.KM,
                    SensorStateViewModel.EMPTY,
                    currentTimestamp
            )
        }
    }
}
