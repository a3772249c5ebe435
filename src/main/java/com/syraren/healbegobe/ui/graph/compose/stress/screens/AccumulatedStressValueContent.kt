/*
 * Converts the unsigned minute count to Int and shows it via AccumulatedValueText.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.screens

import androidx.compose.runtime.Composable

@Composable
internal fun AccumulatedStressValueContent(accumulatedMinutes: UInt) =
    AccumulatedValueText(valueInMin = accumulatedMinutes.toInt())
