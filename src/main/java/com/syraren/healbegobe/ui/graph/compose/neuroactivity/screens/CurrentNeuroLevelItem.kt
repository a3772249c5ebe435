package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroViewData
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.widgets.CurrentNeuroLevel

/**
 * Item showing current neuro card.
 * Used in [NeuroactivityScreen]
 */
@Composable
internal fun CurrentNeuroLevelItem(
    data: NeuroViewData
) {
    // Only the current neuro value from data reaches the card.
    CurrentNeuroLevel(
            data = data.currentNeuro
    )
}
