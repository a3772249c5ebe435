/*
 * Holds the energy state for one day, found by daysBack: the summary container, energy samples,
 * meals, nutrients and a sync flag.
 */
package com.syraren.healbegobe.presentation.viewmodel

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
         * Builds a day with no data: an empty container and lists, empty nutrients for the same
         * daysBack, and isFullSummarySynced set to true rather than false.
         */
        fun empty(daysBack: Int): EnergyDayViewData {
            return EnergyDayViewData(daysBack,
                    Container.empty(),
                    listOf(), listOf(),
                    NutrientsDayViewData.empty(daysBack),
                    true)
        }
    }
}
