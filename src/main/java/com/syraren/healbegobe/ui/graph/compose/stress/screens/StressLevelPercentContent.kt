/*
 * Shows a stress level's share as a percentage by passing the duration's percent field unchanged
 * to the shared LevelPercentValueText component.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.screens

import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.PercentedDuration
import com.syraren.healbegobe.ui.graph.compose.common.components.LevelPercentValueText

@Composable
internal fun StressLevelPercentContent(duration: PercentedDuration) =
    LevelPercentValueText(value = duration.percent)
