/*
 * Builds the list items of one pager page from one day of hydration data. Each time the object is
 * invoked with a day's data, it adds four items to the lazy column in a fixed order: current
 * hydration, graph, level breakdown and total loss. The view data, drawing holder, pager state and
 * view model come from the constructor, and only the day changes between calls.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration.screens

import androidx.compose.foundation.lazy.LazyListScope
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.syraren.healbegobe.presentation.viewmodel.graph.HydrationDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.HydrationSummaryData
import com.syraren.healbegobe.presentation.viewmodel.graph.HydrationViewData
import com.syraren.healbegobe.ui.graph.compose.hydration.HydrationDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.hydration.viewmodel.HydrationViewModel

private class HydrationPageItems @OptIn(ExperimentalPagerApi::class) constructor(
    private val lazyColumn: LazyListScope,
    private val daysBack: Int,
    private val data: HydrationViewData,
    private val drawHolder: HydrationDrawingHolderCompose,
    private val pagerState: PagerState,
    private val viewModel: HydrationViewModel,
) : Function1<HydrationDayViewData, Unit> {
    @OptIn(ExperimentalPagerApi::class)
    override operator fun invoke(it: HydrationDayViewData) {
        lazyColumn.item {
            CurrentHydration(daysBack, data)
        }
        lazyColumn.item {
            HydrationGraph(
                data.volumeUnits,
                data,
                it,
                drawHolder,
                pagerState,
                viewModel
            )
        }
        lazyColumn.item {
            // If the summary is null or of any type other than HydrationSummaryData, the safe cast
            // gives null levels instead of throwing ClassCastException.
            HydrationLevels((it.hydrationSummary as? HydrationSummaryData)?.levels)
        }
        lazyColumn.item {
            // Total loss also becomes null unless the summary is HydrationSummaryData, and the
            // units come from the shared data rather than from the day.
            HydrationTotalLoss(
                (it.hydrationSummary as? HydrationSummaryData)?.totalWaterLossInMillilitres,
                data.volumeUnits
            )
        }
    }
}
