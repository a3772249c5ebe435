package com.syraren.articles.ui.widgets

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.Dp
import com.google.accompanist.swiperefresh.SwipeRefreshState

/**
 * One shared instance per stateless block, so recomposition reuses the same object and allocates
 * nothing new.
 */
@Suppress("EXPERIMENTAL_ANNOTATION_USAGE", "UNCHECKED_CAST")
object `ComposableSingletons$ArticlesWidgetsKt` {
    /**
     * Each key equals the one the wrapped block passes to traceEventStart; tracked is false
     * because the blocks capture nothing.
     */
    internal val lambda_1: (Composer, Int) -> Unit =
        composableLambdaInstance(875789573, false, ArticlesWidgetsLambda1) as (Composer, Int) -> Unit

    internal val lambda_2: (SwipeRefreshState, Dp, Composer, Int) -> Unit =
        composableLambdaInstance(1394260483, false, ArticlesWidgetsLambda2) as (SwipeRefreshState, Dp, Composer, Int) -> Unit

    @JvmField
    val lambda_3: (Composer, Int) -> Unit =
        composableLambdaInstance(777150359, false, ArticlesWidgetsLambda3) as (Composer, Int) -> Unit

    @JvmField
    val lambda_4: (Composer, Int) -> Unit =
        composableLambdaInstance(-162360414, false, ArticlesWidgetsLambda4) as (Composer, Int) -> Unit

    @JvmField
    val lambda_5: (Composer, Int) -> Unit =
        composableLambdaInstance(926356199, false, ArticlesWidgetsLambda5) as (Composer, Int) -> Unit
}
