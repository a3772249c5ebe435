/*
 * Supplies row content for the weight screens.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * The lambda's only child is FlagIcon.
 */
val flagIconRowContent: @Composable RowScope.() -> Unit = {
    FlagIcon()
}
