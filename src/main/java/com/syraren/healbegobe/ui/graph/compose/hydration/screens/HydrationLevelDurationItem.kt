/*
 * Shows one level's duration after converting its minutes with toInt, which truncates any
 * fraction, so 12.9 gives 12.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration.screens

import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.PercentedDuration

@Composable
private fun HydrationLevelDurationItem(duration: PercentedDuration) {
    HydrationLevelDuration(duration.durationInMinutes.toInt())
}
