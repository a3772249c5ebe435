/*
 * Holds the heart-rate graph state: per-day entries keyed by an Int day index, the current heart
 * rate, weekly bounds, sensor state and a timestamp. `empty` builds a placeholder before real data
 * arrives.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbesdk.business_api.healthdata.data.heart.CurrentHeartRate
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartRateUnknown
import com.syraren.healbesdk.utils.dateutil.currentTimestamp

data class HeartViewData(
    val heartDayData: Map<Int, HeartDayViewData>,
    val currentHeartRate: CurrentHeartRate,
    private val weeklyMin: Int,
    val weeklyMax: Int,
    val sensorState: SensorStateViewModel,
    val lastTimestamp: Long
) {

    companion object {
        /**
         * Builds a placeholder week. For example, weekEntries 7 gives keys 0..6, each mapped to an
         * empty day for that index. The current rate is HeartRateUnknown, both weekly bounds are
         * 0, and the timestamp is the value of currentTimestamp at the call.
         */
        fun empty(weekEntries: Int) = HeartViewData(
            (0 until weekEntries)
                .associateWith { HeartDayViewData.empty(it) },
            HeartRateUnknown, 0, 0,
            SensorStateViewModel.EMPTY,
            currentTimestamp
        )
    }
}
