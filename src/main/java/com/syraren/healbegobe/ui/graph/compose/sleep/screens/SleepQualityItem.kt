/*
 * Serves as a lazy-list item body that shows one day's quality section by handing the captured
 * SleepDayViewData to SleepQuality.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.syraren.healbegobe.presentation.viewmodel.graph.SleepDayViewData

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

private class SleepQualityItem(private val thisDay: SleepDayViewData) : Lambda<Unit>(3), Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // The body runs unless the masked changed flags equal 16 while the composer is skipping;
        // in that case the item's previous output is kept.
        if (changed and 0x51 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-166551635, changed, -1, "com.syraren.healbegobe.ui.graph.compose.sleep.screens.SleepPageContent.<anonymous>.<anonymous>.<anonymous> (SleepScreen.kt:170)")
            }
            // A fixed flag value of 8 is passed rather than one derived from this call's changed
            // flags.
            com.syraren.healbegobe.ui.graph.compose.sleep.screens.SleepQuality(data = thisDay, composer = composer, changed = 8)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

}
