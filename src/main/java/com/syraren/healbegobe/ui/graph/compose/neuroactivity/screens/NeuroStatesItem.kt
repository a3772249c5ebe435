/*
 * Lets the list show the per-level state cards by pulling the levels out of the day's summary.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroSummaryData

/**
 * List item representing [NeuroStates]
 */
@Composable
internal fun NeuroStatesItem(
    critsStates: NeuroDayViewData
) {
    // If neuroSummary is not NeuroSummaryData, the cast gives null, so NeuroStates gets null
    // levels.
    val summary = critsStates.neuroSummary as? NeuroSummaryData
    NeuroStates(
            levels = summary?.levels
    )
}
