/*
 * Draws the AveragePulse widget inside an AnimatedVisibility block for a heart summary that may be
 * missing.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

import com.syraren.healbegobe.ui.graph.compose.pulse.widgets.AveragePulse
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartSummary

class PulsePageAverageVisibility(
    private val heartSummary: HeartSummary?,
    private val daysBack: Int
) {

    @Composable
    fun AnimatedVisibilityScope.Content() {
        // Returning early on null lets the summary be smart-cast, so AveragePulse receives only a
        // non-null value.
        heartSummary ?: return
        AveragePulse(heartSummary, daysBack)
    }
}
