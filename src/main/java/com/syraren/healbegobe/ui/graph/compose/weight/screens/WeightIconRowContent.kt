/*
 * Supplies row content for the weight screens.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * The lambda's only child is IconWeightPurple.
 */
val weightIconRowContent: @Composable RowScope.() -> Unit = {
    IconWeightPurple()
}
