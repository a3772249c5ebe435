/*
 * Supplies a fixed gap to place between items in a row.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The Spacer has no size of its own, so 16dp of padding on every side gives a 32dp by 32dp gap.
 */
val spacerRowContent: @Composable RowScope.() -> Unit = {
    Spacer(modifier = Modifier.padding(16.dp))
}
