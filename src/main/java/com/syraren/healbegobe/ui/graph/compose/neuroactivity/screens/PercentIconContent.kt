/*
 * Pairs a state's duration with its activity level so that a state card can draw the percent icon
 * later.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.PercentedDuration
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.GsrActivityLevel

/**
 * Percent content of a state card in [NeuroStates]
 */
private class PercentIconContent(
    private val duration: PercentedDuration,
    private val level: GsrActivityLevel
) : @Composable (() -> Unit) {

    @Composable
    override fun invoke() {
        // The percent comes from the duration, and the icon colour comes from the level through
        // toColor.
        PercentIcon(
                percent = duration.percent,
                color = level.toColor()
        )
    }

}
