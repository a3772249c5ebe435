/*
 * Renders the average-pulse list item for one day, animating it in and out as the day's heart
 * summary appears or disappears.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.syraren.healbegobe.presentation.viewmodel.graph.HeartDayViewData

class PulsePageAverageItem(
    private val thisDay: HeartDayViewData,
    private val daysBack: Int
) {

    @Composable
    fun LazyItemScope.Content() {
        // The container is read once per composition, so visibility and content see the same
        // value; during the exit animation the content may recompose with null, which draws
        // nothing.
        val heartSummary = thisDay.heartSummaryContainer.get()
        AnimatedVisibility(
            visible = heartSummary != null,
        ) {
            PulsePageAverageVisibility(heartSummary, daysBack).apply {
                Content()
            }
        }
    }
}
