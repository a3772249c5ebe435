/*
 * Shows the percent share of one level's duration through the shared LevelPercentValueText
 * component, passing the value on unchanged.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration.screens

import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.PercentedDuration
import com.syraren.healbegobe.ui.graph.compose.common.components.LevelPercentValueText

@Composable
private fun HydrationLevelPercentItem(duration: PercentedDuration) {
    LevelPercentValueText(duration.percent)
}
