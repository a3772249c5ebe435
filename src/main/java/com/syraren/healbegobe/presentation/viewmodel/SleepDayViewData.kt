/*
 * Holds one night of sleep data: a summary container, lists of anxiety, REM, sleep episodes and
 * events, and a flag for whether a summary is present.
 */
package com.syraren.healbegobe.presentation.viewmodel

import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.sleep.AnxietyData
import com.syraren.healbesdk.business_api.healthdata.data.sleep.RemEpisode
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEpisode
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEvent
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepSummary

/**
 * isSummaryPresent is passed in separately. Nothing here checks it against sleepSummaryContainer.
 */
data class SleepDayViewData(
        val nightsBack: Int,
        val sleepSummaryContainer: Container<SleepSummary>,
        val anxietyData: List<AnxietyData>,
        val remEpisodes: List<RemEpisode>,
        val sleepEpisodes: List<SleepEpisode>,
        val sleepEvents: List<SleepEvent>,
        val isSummaryPresent: Boolean
) {
    companion object {
        /**
         * The daysBack argument becomes nightsBack. The placeholder has an empty summary container
         * and four empty lists, yet isSummaryPresent is set to true.
         */
        fun empty(daysBack: Int): SleepDayViewData {
            return SleepDayViewData(
                    daysBack,
                    Container.empty(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    true
            )
        }
    }
}
