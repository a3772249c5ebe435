/*
 * Shows a stress level's duration by converting its durationInMinutes to Int and passing it to
 * StressLevelDuration.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.screens

import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.PercentedDuration

@Composable
internal fun StressLevelDurationContent(duration: PercentedDuration) =
    StressLevelDuration(duration = duration.durationInMinutes.toInt())
