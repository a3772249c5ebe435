/*
 * Holds one day of hydration graph data: how many days back the day lies, its summary, its
 * readings and a reading count.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationSummary

data class HydrationDayViewData(
    val daysBack: Int,
    private val hydrationSummaryContainer: Container<HydrationSummary>,
    val hydrationSummary: HydrationSummaryInfo,
    val hydrationData: List<HydrationData>,
    val dailyCount: Int = hydrationData.size,
    val isTotalLossValueIncorrect: Boolean = false
) {
    companion object {
        /**
         * The empty day uses an empty container, NoHydrationSummary and no readings, so dailyCount
         * is 0 and the loss flag is false.
         */
        fun empty(daysBack: Int) = HydrationDayViewData(daysBack,
            Container.empty(),
            NoHydrationSummary,
            emptyList()
        )
    }
}
