/*
 * Bundles one day's sleep quality, duration, list of sleeps, chart data and status. empty() gives
 * zero values, an empty graph and the SleepNoDataAndHasNoWearing status with haveErrors false.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep

data class SleepDayViewData(
    val daysBack: Int,
    val sleepQuality: Byte,
    val sleepDuration: Short,
    val sleeps: List<Sleep>,
    val graphData: SleepGraphData,
    val noData: SleepNoData,
    val haveErrors: Boolean
) {
    companion object {
        fun empty(daysBack: Int) =
            SleepDayViewData(
                daysBack = daysBack,
                sleepQuality = 0.toByte(),
                sleepDuration = 0.toShort(),
                sleeps = emptyList(),
                graphData = SleepGraphData.empty(),
                noData = SleepNoDataAndHasNoWearing,
                haveErrors = false
            )
    }
}
