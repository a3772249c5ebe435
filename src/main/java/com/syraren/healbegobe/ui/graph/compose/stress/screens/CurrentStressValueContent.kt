/*
 * Forwards the calculating flag and the preformatted value string unchanged to CurrentStressValue.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.screens

import androidx.compose.runtime.Composable

@Composable
internal fun CurrentStressValueContent(isCalculating: Boolean, value: String) =
    CurrentStressValue(isCalculating = isCalculating, value = value)
