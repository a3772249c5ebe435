/*
 * Holds heart data for one day: the summary container, heart samples, sleep episodes and blood
 * pressure, plus mutable daily bounds.
 */
package com.syraren.healbegobe.presentation.viewmodel

import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartData
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartSummary
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEpisode

data class HeartDayViewData(
        val daysBack: Int,
        val heartSummaryContainer: Container<HeartSummary>,
        val heartData: List<HeartData>,
        val sleepEpisodes: List<SleepEpisode>,
        val bloodPressureData: BloodPressureData,
        var dailyMin: Int = 0,
        var dailyMax: Int = 0
) {
    companion object {
        /**
         * Empty lists and container, with BloodPressureData's isCountryJapan set to true. dailyMin
         * and dailyMax keep their default of 0.
         */
        fun empty(daysBack: Int): HeartDayViewData {
            return HeartDayViewData(daysBack,
                    Container.empty(),
                    listOf(), listOf(),
                    BloodPressureData(true, listOf()))
        }
    }
}
