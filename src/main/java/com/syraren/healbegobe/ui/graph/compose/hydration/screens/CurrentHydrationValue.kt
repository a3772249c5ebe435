/*
 * Shows the current hydration value in bold text, and shows nothing at all while the value is
 * still being calculated.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration.screens

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
private fun CurrentHydrationValue(value: String, isCalculating: Boolean) {
    if (!isCalculating) {
        Text(
            text = value,
            fontWeight = FontWeight.Bold
        )
    }
}
