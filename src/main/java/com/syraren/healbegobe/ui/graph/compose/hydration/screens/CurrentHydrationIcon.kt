/*
 * Passes the hydration state from the view data to IconWeightPurple, which is drawn inside a row.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.HydrationViewData

@Composable
private fun RowScope.CurrentHydrationIcon(data: HydrationViewData) {
    IconWeightPurple(data.hydrationState)
}
