package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroSummaryData

/**
 * List item representing [NeuroStates]
 */
private class NeuroStatesItem(
        val day: NeuroDayViewData
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // as? turns a summary that isn't NeuroSummaryData into null levels instead of throwing
        // ClassCastException.
        val summary = day.neuroSummary as? NeuroSummaryData
        NeuroStates(
                levels = summary?.levels
        )
    }

}
