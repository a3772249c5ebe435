/*
 * Holds one state's duration so that the state card can draw its minutes later as composable
 * content.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.PercentedDuration

/**
 * Duration content of a state card in [NeuroStates]
 */
private class NeuroStateDurationContent(
    private val duration: PercentedDuration
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Only the minutes reach the view, and the percent part of the duration is left out here.
        NeuroStateDuration(
                minutes = duration.durationInMinutes
        )
    }

}
