package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroViewData
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.widgets.CurrentNeuroLevel

/**
 * Item showing current neuro card.
 * Used in [NeuroactivityScreen]
 */
private class CurrentNeuroLevelItem(
        val viewData: NeuroViewData
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The LazyItemScope argument is unused; only the current neuro value from viewData reaches
        // the card.
        CurrentNeuroLevel(
                value = viewData.currentNeuro
        )
    }

}
