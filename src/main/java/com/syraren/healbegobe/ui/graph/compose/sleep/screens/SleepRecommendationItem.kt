/*
 * Serves as a lazy-list item body that shows the recommendation section. It passes the captured
 * state's viewData, day offset and view model to SleepRecommendation, with flags rebuilt from the
 * captured dirty value.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep.SleepState
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep.SleepViewModel

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

private class SleepRecommendationItem(private val state: SleepState,
                                      private val dayBack: Int,
                                      private val viewModel: SleepViewModel,
                                      private val dirty: Int) : Lambda<Unit>(3), Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // The body runs unless the masked changed flags equal 16 while the composer is skipping;
        // in that case the previous output is kept.
        if (changed and 0x51 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-927787610, changed, -1, "com.syraren.healbegobe.ui.graph.compose.sleep.screens.SleepPageContent.<anonymous>.<anonymous>.<anonymous> (SleepScreen.kt:173)")
            }
            // The viewData is read from state on each run, not at construction. Example: a dirty
            // value of 8240 keeps 48 under 112, and it shifts right by 6 to 128, which keeps 128
            // under 896, so changed is 8 or 48 or 128 = 184.
            com.syraren.healbegobe.ui.graph.compose.sleep.screens.SleepRecommendation(viewData = state.viewData,
                dayBack = dayBack,
                viewModel = viewModel,
                composer = composer,
                changed = 8 or (dirty and 112) or (dirty shr 6 and 896))
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

}
