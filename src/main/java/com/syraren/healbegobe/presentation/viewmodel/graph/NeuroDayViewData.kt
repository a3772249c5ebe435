/*
 * Holds one day of neuro activity graph data: its days-back offset, a summary, readings and
 * sleeps, with a count defaulting to the reading count.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep

data class NeuroDayViewData(
    val daysBack: Int,
    val neuroSummary: NeuroSummaryInfo,
    val neuroData: List<NeuroData>,
    val sleeps: List<Sleep>,
    val dailyCount: Int = neuroData.size
) {
    companion object {
        /**
         * The empty day has NoNeuroSummary and no readings or sleeps, so dailyCount is 0.
         */
        fun empty(daysBack: Int) = NeuroDayViewData(
            daysBack,
            NoNeuroSummary,
            emptyList(),
            emptyList()
        )
    }
}
