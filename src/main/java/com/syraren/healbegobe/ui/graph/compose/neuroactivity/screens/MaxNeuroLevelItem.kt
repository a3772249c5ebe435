/*
 * Lets the list show a day's maximum-tension card by pulling the period out of that day's summary.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroSummaryData

/**
 * List item representing [MaxNeuroLevel]
 */
@Composable
internal fun MaxNeuroLevelItem(
    day: NeuroDayViewData
) {
    // The safe cast gives null when neuroSummary is not NeuroSummaryData, so MaxNeuroLevel then
    // gets a null period.
    val summary = day.neuroSummary as? NeuroSummaryData
    MaxNeuroLevel(
            maxTensionPeriod = summary?.maxTensionPeriod
    )
}
