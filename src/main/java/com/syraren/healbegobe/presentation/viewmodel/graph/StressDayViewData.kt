/*
 * One day's stress view data, keyed by daysBack. dailyCount defaults to the stressData size and
 * dailyMax to zero.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.business_api.healthdata.data.stress.StressData

data class StressDayViewData(val daysBack: Int,
                             val stressSummary: StressSummaryInfo,
                             val stressData: List<StressData>,
                             val dailyCount: Int = stressData.size,
                             val dailyMax: Float = 0f) {
  companion object {
    /**
     * Uses NoStressSummary with no readings, so dailyCount works out to 0.
     */
    fun empty(at: Int) = StressDayViewData(at, NoStressSummary, emptyList())
  }

}
