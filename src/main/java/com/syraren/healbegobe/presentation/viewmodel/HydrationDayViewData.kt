/*
 * Holds one day of hydration data: a summary container, the individual entries and a count.
 */
package com.syraren.healbegobe.presentation.viewmodel

import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationSummary

/**
 * dailyCount defaults to the size of hydrationData but can be passed in separately, so it need not
 * match the list.
 */
data class HydrationDayViewData(
        val daysBack: Int,
        val hydrationSummaryContainer: Container<HydrationSummary>,
        val hydrationData: List<HydrationData>,
        val dailyCount: Int = hydrationData.size
) {
    companion object {
        /**
         * The default dailyCount then works out to 0.
         */
        fun empty(daysBack: Int): HydrationDayViewData {
            return HydrationDayViewData(
                    daysBack,
                    Container.empty(),
                    emptyList()
            )
        }
    }
}
