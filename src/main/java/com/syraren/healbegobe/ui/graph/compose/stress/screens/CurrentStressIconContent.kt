/*
 * Renders the current stress icon inside a Row, passing only the stressState from the view data to
 * CurrentStressIcon.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.StressViewData

@Composable
internal fun RowScope.CurrentStressIconContent(data: StressViewData) =
    CurrentStressIcon(state = data.stressState)
