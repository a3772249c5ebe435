/*
 * Carries one day's stress data, identified by how many days back it lies, with its summary
 * container, raw readings and daily figures.
 */
package com.syraren.healbegobe.presentation.viewmodel

import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressData
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressSummary

/**
 * dailyCount defaults to the size of stressData, so 12 readings give 12 unless a count is passed.
 */
data class StressDayViewData(
        val daysBack: Int,
        val stressSummaryContainer: Container<StressSummary>,
        val stressData: List<StressData>,
        // daily min, max and accumulated level
        val dailyCount: Int = stressData.size,
        private val dailyMin: Float = 0f,
        val dailyMax: Float = 0f,
        val accumulated: Int = 0
) {

    companion object {
        fun empty(daysBack: Int): StressDayViewData {
            // The explicit 0 for dailyCount matches what the default would give for the empty
            // list.
            return StressDayViewData(daysBack, Container.empty(), emptyList(), 0, 0f, 0f, 0)
        }
    }

}
