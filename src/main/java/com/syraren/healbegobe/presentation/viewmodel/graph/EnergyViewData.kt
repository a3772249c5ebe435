/*
 * Gathers per-day energy data with weekly bounds, distance units, sensor state and a last
 * timestamp for the energy graph.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import com.syraren.healbesdk.utils.dateutil.currentTimestamp

data class EnergyViewData(
    val energyDayData: Map<Int, EnergyDayViewData>,
    val weeklyMin: Float,
    val weeklyMax: Float,
    val distanceUnits: DistanceUnits,
    val sensorState: SensorStateViewModel,
    val lastTimestamp: Long
) {
    companion object {
        /**
         * The map keys run from 0 up to daysBackNumber minus one, so 7 gives days 0 to 6, each an
         * empty day. Zero or less gives an empty map. lastTimestamp is read once when empty is
         * called.
         */
        fun empty(daysBackNumber: Int) = EnergyViewData(
            energyDayData = (0 until daysBackNumber).associateWith { EnergyDayViewData.empty(it) },
            weeklyMin = 0F,
            weeklyMax = 0F,
            distanceUnits = DistanceUnits.KM,
            sensorState = SensorStateViewModel.EMPTY,
            lastTimestamp = currentTimestamp
        )
    }
}
