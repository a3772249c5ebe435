/*
 * Preview content that stacks two ArticlesTopAppBar variants in a Column. The first is titled from
 * the R.string.new_for_you resource and uses ResourceTitleBarBackClick. A 16 dp Spacer follows,
 * then a bar with a literal title and LiteralTitleBarBackClick. Trace events bracket the drawing
 * only while a trace is in progress.
 */
package com.syraren.articles.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syraren.articles.R
import kotlin.jvm.internal.Lambda

@Suppress("EXPERIMENTAL_ANNOTATION_USAGE")
internal object ArticlesTopAppBarsPreview : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        // The body runs unless the flags masked with 0b1011 equal 0b0010 while the composer is
        // skipping. For example, changed = 0b0010 with skipping true goes to skipToGroupEnd, but
        // changed = 0b0011 or skipping false redraws.
        if (changed and 0b1011 != 0b0010 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(777150359, changed, -1,
                    "com.syraren.articles.ui.widgets.ComposableSingletons\$ArticlesWidgetsKt.lambda-3.<anonymous> (ArticlesWidgets.kt:159)")
            }
            Column(modifier = Modifier, verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                ArticlesTopAppBar(R.string.new_for_you, ResourceTitleBarBackClick, composer, 0b110000)
                Spacer(Modifier.height(16.0.dp))
                ArticlesTopAppBar("How Many Steps to Take to Start Losing Weight?", LiteralTitleBarBackClick, composer,
                    0b110110)
            }
            // The end event sits under the same trace check as the start, so the two stay paired.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Keeps the previously composed group instead of running the Column again.
            composer.skipToGroupEnd()
        }
    }
}
