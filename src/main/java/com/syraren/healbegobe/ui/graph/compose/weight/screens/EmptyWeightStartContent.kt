/*
 * Provides an empty start-content slot for the weight screens.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.syraren.healbegobe.ui.graph.compose.common.base.UiState

/**
 * Ignores both the padding and the UiState it is given, so it adds nothing to the layout.
 */
val emptyWeightStartContent: @Composable (PaddingValues, UiState) -> Unit = { _, _ -> }
