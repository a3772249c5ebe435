package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState

data class StressViewData(
        val stressDayData: Map<Int, StressDayViewData>,
        val sensorState: SensorStateViewModel,
        val stressDataMaxTimestamp: Long,
        val stressState: StressState,
        val weeklyMax: Float = 0.0f
) {
    companion object {
        fun empty(daysCount: Int) = StressViewData(
                stressDayData = (0 until daysCount).associateWith { StressDayViewData.empty(it) },
                sensorState = SensorStateViewModel.EMPTY,
                stressDataMaxTimestamp = 0,
                stressState = StressState.NO_DATA
        )
    }

    inline fun day(index: Int, init: (StressDayViewData) -> Unit) {
        stressDayData[index]?.also(init)
    }
}
