/*
 * Renders the current-pulse list item by handing the screen-level current heart rate to
 * CurrentPulse, with no per-day data involved.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.syraren.healbegobe.presentation.viewmodel.graph.HeartViewData

class PulsePageCurrentPulseItem(
    private val data: HeartViewData
) {

    @Composable
    fun LazyItemScope.Content() {
        CurrentPulse(data.currentHeartRate)
    }

}
