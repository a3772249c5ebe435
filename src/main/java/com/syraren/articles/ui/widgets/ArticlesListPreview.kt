/*
 * Draws ArticlesList over articlesFakeData with a click handler that ignores its article.
 * ArticlesWidgetsComposableInstances wraps this object as articlesListPreview under key
 * -162360414, the same key it traces with.
 */
package com.syraren.articles.ui.widgets

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

@Suppress("EXPERIMENTAL_ANNOTATION_USAGE")
internal object ArticlesListPreview : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        // Draws unless changed masked by 0b1011 reads 0b0010 while the composer is skipping; e.g.
        // changed 0b0011 masks to 0b0011, so it draws.
        if (changed and 0b1011 != 0b0010 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-162360414, changed, -1,
                    "com.syraren.articles.ui.widgets.ComposableSingletons\$ArticlesWidgetsKt.lambda-4.<anonymous> (ArticlesWidgets.kt:173)")
            }
            // Shows the fake article data with the flag set to false and a do-nothing item
            // handler, so taps change nothing.
            ArticlesList(articlesFakeData, false, item = ArticlesListPreviewArticleClick)
            // Closes the trace section opened above, under the same check.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
