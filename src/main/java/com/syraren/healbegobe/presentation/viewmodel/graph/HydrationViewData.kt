package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState
import com.syraren.healbesdk.business_api.user.data.VolumeUnits

data class HydrationViewData(
    val hydrationDayData: Map<Int, HydrationDayViewData>,
    val sensorState: SensorStateViewModel,
    val hydrationDataMaxTimestamp: Long,
    val hydrationState: HydrationState,
    val volumeUnits: VolumeUnits
) {
    /**
     * Runs init only when the day key exists, and an absent day is silently skipped. Being inline,
     * init may return from the caller.
     */
    inline fun day(day: Int, init: HydrationDayViewData.() -> Unit) {
        hydrationDayData[day]?.also(init)
    }

    companion object {
        /**
         * Timestamp 0 and NO_DATA mean no readings yet. Units start as millilitres.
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
