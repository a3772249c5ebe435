/*
 * Builds the stress graph list item. Every argument goes straight to StressGraph, drawHolder is
 * passed under the name drawingHolder, and weeklyMax is taken from data.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.google.accompanist.pager.PagerState
import com.syraren.healbegobe.presentation.viewmodel.graph.StressDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.StressViewData
import com.syraren.healbegobe.ui.graph.compose.stress.StressDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.stress.viewmodel.StressViewModel

/**
 * weeklyMax is always read from data, never from dayData. pagerState and viewModel are passed
 * through unchanged for StressGraph to use.
 */
@Composable
internal fun LazyItemScope.StressPageGraphItem(
    daysBack: Int,
    drawHolder: StressDrawingHolderCompose,
    data: StressViewData,
    dayData: StressDayViewData,
    pagerState: PagerState,
    viewModel: StressViewModel
) = StressGraph(
    daysBack = daysBack,
    drawingHolder = drawHolder,
    data = data,
    dayData = dayData,
    weeklyMax = data.weeklyMax,
    pagerState = pagerState,
    viewModel = viewModel
)
