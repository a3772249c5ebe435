/*
 * A refresh indicator slot that draws SwipeRefreshIndicator with the given state and trigger
 * distance, tinted with the theme's primary color. It first fills in change flags for each
 * parameter, then uses them to decide whether to redraw or skip.
 */
package com.syraren.articles.ui.widgets

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.Dp
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.SwipeRefreshState
import kotlin.jvm.internal.Lambda

@Suppress("EXPERIMENTAL_ANNOTATION_USAGE")
internal object PrimaryColorRefreshIndicator : Lambda<Unit>(4), Function4<SwipeRefreshState, Dp, Composer, Int, Unit> {
    override operator fun invoke(state: SwipeRefreshState, refreshTriggerDistance: Dp, composer: Composer, changed: Int) {
        var dirty = changed
        // If the caller left the state bits (0b1110) empty, the composer compares state with the
        // last composition and records 0b0100 when it differs or 0b0010 when it is the same.
        if (dirty and 0b1110 == 0) {
            dirty = dirty or if (composer.changed(state)) 0b0100 else 0b0010
        }
        // The distance gets the same treatment in bits 0b01110000, compared by its float value.
        if (dirty and 0b01110000 == 0) {
            dirty = dirty or if (composer.changed(refreshTriggerDistance.value)) 0b00100000 else 0b00010000
        }
        // Skipping needs the masked flags to equal 0b0010010010 and the composer to be skipping. A
        // changed state sets 0b0100 rather than 0b0010, so the body runs.
        if (dirty and 0b1011011011 != 0b0010010010 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1394260483, dirty, -1,
                    "com.syraren.articles.ui.widgets.ComposableSingletons\$ArticlesWidgetsKt.lambda-2.<anonymous> (ArticlesWidgets.kt:140)")
            }
            SwipeRefreshIndicator(state, refreshTriggerDistance,
                contentColor = MaterialTheme.colors.primary)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
