/*
 * Holds one day's energy data: a summary container, energy samples, meals, nutrients and a sync
 * flag, keyed by how many days back the day is.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergyData
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary
import com.syraren.healbesdk.business_api.healthdata.data.energy.MealData

data class EnergyDayViewData(
    val daysBack: Int,
    val energySummaryContainer: Container<EnergySummary>,
    val energyData: List<EnergyData>,
    val meals: List<MealData>,
    val nutrients: NutrientsDayViewData,
    val isFullSummarySynced: Boolean
) {

    companion object {
        /**
         * The empty day reports isFullSummarySynced as true, so a placeholder day never reads as
         * pending sync. Its nutrients use the same daysBack, so both stay on the same day.
         */
        fun empty(daysBack: Int) = EnergyDayViewData(
            daysBack = daysBack,
            energySummaryContainer = Container.empty(),
            energyData = emptyList(),
            meals = emptyList(),
            nutrients = NutrientsDayViewData.empty(daysBack),
            isFullSummarySynced = true
        )
    }
}
