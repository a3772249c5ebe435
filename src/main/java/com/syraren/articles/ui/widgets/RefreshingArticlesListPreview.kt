/*
 * Draws ArticlesListWithRefresh over articlesFakeData with refreshing fixed on and do-nothing
 * refresh and click handlers. ArticlesWidgetsComposableInstances wraps this object as
 * refreshingArticlesListPreview under key 926356199, the key traced below.
 */
package com.syraren.articles.ui.widgets

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

@Suppress("EXPERIMENTAL_ANNOTATION_USAGE")
internal object RefreshingArticlesListPreview : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        // With no arguments, only bits 0, 1 and 3 of changed are read; 0b0010 plus
        // composer.skipping skips the whole body.
        if (changed and 0b1011 != 0b0010 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(926356199, changed, -1,
                    "com.syraren.articles.ui.widgets.ComposableSingletons\$ArticlesWidgetsKt.lambda-5.<anonymous> (ArticlesWidgets.kt:181)")
            }
            // isRefreshing is fixed at true, so the indicator stays visible; onRefresh does
            // nothing, so nothing ever clears it.
            ArticlesListWithRefresh(articlesFakeData, isRefreshing = true, onRefresh =
            RefreshingArticlesListPreviewRefresh, item = RefreshingArticlesListPreviewArticleClick)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping jumps past this group, so the list drawn on the last run stays as it was.
            composer.skipToGroupEnd()
        }
    }
}
