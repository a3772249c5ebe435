/*
 * Holds one day's heart data: a summary container, heart samples, sleeps and blood pressure, with
 * daily minimum and maximum values that are mutable and default to 0.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartData
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartSummary
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep

data class HeartDayViewData(
    val daysBack: Int,
    val heartSummaryContainer: Container<HeartSummary>,
    val heartData: List<HeartData>,
    val sleeps: List<Sleep>,
    val bloodPressureData: BloodPressureData,
    var dailyMin: Int = 0,
    var dailyMax: Int = 0
) {

    companion object {
        /**
         * dailyMin and dailyMax keep their 0 defaults. The placeholder blood pressure data passes
         * true for isCountryJapan with no readings.
         */
        fun empty(daysBack: Int) = HeartDayViewData(
            daysBack = daysBack,
            heartSummaryContainer = Container.empty(),
            heartData = emptyList(),
            sleeps = emptyList(),
            bloodPressureData = BloodPressureData(true, emptyList())
        )
    }
}
