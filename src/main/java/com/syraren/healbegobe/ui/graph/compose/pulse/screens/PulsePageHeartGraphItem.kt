/*
 * Renders the heart-graph list item for one day. It combines that day's data with screen-wide
 * values: the weekly maximum, the last timestamp and the sensor state. It then passes these, with
 * the drawing holder, view model and pager state, to HeartGraph.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.syraren.healbegobe.presentation.viewmodel.graph.HeartDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.HeartViewData
import com.syraren.healbegobe.ui.graph.compose.pulse.HeartDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.heart.HeartViewModel

class PulsePageHeartGraphItem(
    private val thisDay: HeartDayViewData,
    private val drawingHolder: HeartDrawingHolderCompose,
    private val data: HeartViewData,
    private val daysBack: Int,
    private val viewModel: HeartViewModel,
    @OptIn(ExperimentalPagerApi::class)
    private val pagerState: PagerState
) {

    @OptIn(ExperimentalPagerApi::class)
    @Composable
    fun LazyItemScope.Content() {
        val weeklyMax = data.weeklyMax
        // True only for the newest day and only with a valid current reading. For example,
        // daysBack 0 with an invalid rate gives false, and daysBack 1 gives false whatever the
        // rate.
        val isToday = data.currentHeartRate.isValid && daysBack == 0
        HeartGraph(
            thisDay,
            drawingHolder,
            weeklyMax,
            isToday,
            data.lastTimestamp,
            data.sensorState,
            viewModel,
            pagerState
        )
    }

}
