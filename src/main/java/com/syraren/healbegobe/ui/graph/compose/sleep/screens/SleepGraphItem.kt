/*
 * Serves as a lazy-list item body that shows one day's sleep graph by forwarding the captured day,
 * drawing holder, pager state and view model to SleepGraph. The flags it passes are rebuilt from
 * the dirty value captured from the enclosing composable.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.google.accompanist.pager.PagerState
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepDayViewData
import com.syraren.healbegobe.ui.graph.compose.sleep.SleepDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep.SleepViewModel

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

private class SleepGraphItem(private val thisDay: SleepDayViewData,
                             private val drawingHolder: SleepDrawingHolderCompose,
                             private val pagerState: PagerState,
                             private val viewModel: SleepViewModel,
                             private val dirty: Int) : Lambda<Unit>(3), Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // The body runs unless the masked changed flags equal 16 while the composer is skipping;
        // in that case the previous output is kept.
        if (changed and 0x51 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1279603748, changed, -1, "com.syraren.healbegobe.ui.graph.compose.sleep.screens.SleepPageContent.<anonymous>.<anonymous>.<anonymous> (SleepScreen.kt:171)")
            }
            // Changed is 72 combined with two fields taken from dirty after a three-bit shift.
            // Example: a dirty value of 9216 shifts to 1152, which keeps 128 under 896 and 1024
            // under 7168, giving 72 or 128 or 1024 = 1224.
            com.syraren.healbegobe.ui.graph.compose.sleep.screens.SleepGraph(data = thisDay, drawingHolder = drawingHolder, pagerState = pagerState, viewModel = viewModel, composer = composer, changed = 72 or (dirty shr 3 and 896) or (dirty shr 3 and 7168))
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

}
