/*
 * Collects per-day neuro view data keyed by days back, along with sensor state and the current
 * neuro reading. day() runs a builder block on one stored day.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData

data class NeuroViewData(
        private val neuroData: Map<Int, NeuroDayViewData>,
        val sensorState: SensorStateViewModel,
        val currentNeuro: NeuroData
) {
    fun day(daysBack: Int, init: NeuroDayViewData.() -> Unit) {
        // A missing key is ignored: init does not run and no entry is created.
        neuroData[daysBack]?.apply(init)
    }

    companion object {
        fun empty(daysBack: Int): NeuroViewData {
            // Keys run from 0 to daysBack-1, so empty(3) holds days 0, 1 and 2.
            val emptyData = (0 until daysBack).associateWith { NeuroDayViewData.empty(it) }
            val sensorState = SensorStateViewModel.EMPTY
            val neuroData = NeuroData.EMPTY
            return NeuroViewData(emptyData, sensorState, neuroData)
        }
    }
}
