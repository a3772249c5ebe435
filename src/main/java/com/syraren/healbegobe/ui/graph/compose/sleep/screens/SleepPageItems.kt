/*
 * Turns one sleep day into rows of a lazy column by appending four items to the captured
 * LazyListScope on each invocation. The day feeds the header, drawing and footer items. The shared
 * state, dayBack and view model feed the recommendation item. The same view model and dirty value
 * reach both the drawing and the recommendation content.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import androidx.compose.foundation.lazy.LazyListScope
import com.google.accompanist.pager.PagerState
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepDayViewData
import com.syraren.healbegobe.ui.graph.compose.sleep.SleepDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep.SleepState
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep.SleepViewModel

class SleepPageItems(
    private val lazyColumn: LazyListScope,
    private val drawingHolder: SleepDrawingHolderCompose,
    private val pagerState: PagerState,
    private val viewModel: SleepViewModel,
    private val dirty: Int,
    private val state: SleepState,
    private val dayBack: Int
) : (SleepDayViewData) -> Unit {
    override fun invoke(day: SleepDayViewData) {
        lazyColumn.item {
            SleepHeaderContent(day = day)
        }
        lazyColumn.item {
            SleepDrawingContent(day, drawingHolder, pagerState, viewModel, dirty)
        }
        // The order of these item calls sets the display order, so moving one call reorders the
        // page.
        lazyColumn.item {
            SleepFooterContent(day)
        }
        lazyColumn.item {
            SleepRecommendationContent(state, dayBack, viewModel, dirty)
        }
    }
}
