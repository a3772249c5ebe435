package com.syraren.articles.ui.widgets

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.syraren.articles.ui.theme.lightBlack60
import kotlin.jvm.internal.Lambda

/**
 * Shared single instance of the back-arrow icon content; it reads nothing but its flags, so every
 * run draws the same icon.
 */
@Suppress("EXPERIMENTAL_ANNOTATION_USAGE")
internal object ArticlesWidgetsLambda1 : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        // Skips only when the bits under mask 0b1011 equal 0b0010 and the composer allows
        // skipping, e.g. changed = 0b0010.
        if (changed and 0b1011 != 0b0010 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(875789573, changed, -1,
                    "com.syraren.articles.ui.widgets.ComposableSingletons\$ArticlesWidgetsKt.lambda-1.<anonymous> (ArticlesWidgets.kt:39)")
            }
            Icon(Icons.Filled.ArrowBack, contentDescription = null, tint = lightBlack60, modifier =
            Modifier)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
