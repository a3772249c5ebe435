/*
 * Holds one shared composable lambda per widget or preview, each built by composableLambdaInstance
 * from a fixed integer key, a false tracking flag and its block. Each is cast to the plain
 * function type callers invoke, with the Composer and an Int of change flags as its last two
 * parameters.
 */
package com.syraren.articles.ui.widgets

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.Dp
import com.google.accompanist.swiperefresh.SwipeRefreshState

/**
 * UNCHECKED_CAST covers the casts below: only the function's arity is checked at runtime, not its
 * parameter types.
 */
@Suppress("EXPERIMENTAL_ANNOTATION_USAGE", "UNCHECKED_CAST")
object ArticlesWidgetsComposableInstances {
    internal val backIcon: (Composer, Int) -> Unit =
        composableLambdaInstance(875789573, false, ArticlesWidgetsLambda1) as (Composer, Int) -> Unit

    /**
     * The SwipeRefreshState and Dp come before the Composer and Int, so this cast takes four
     * parameters.
     */
    internal val primaryColorRefreshIndicator: (SwipeRefreshState, Dp, Composer, Int) -> Unit =
        composableLambdaInstance(1394260483, false, PrimaryColorRefreshIndicator) as (SwipeRefreshState, Dp, Composer, Int) -> Unit

    @JvmField
    val topAppBarsPreview: (Composer, Int) -> Unit =
        composableLambdaInstance(777150359, false, ArticlesTopAppBarsPreview) as (Composer, Int) -> Unit

    @JvmField
    val articlesListPreview: (Composer, Int) -> Unit =
        composableLambdaInstance(-162360414, false, ArticlesListPreview) as (Composer, Int) -> Unit

    @JvmField
    val refreshingArticlesListPreview: (Composer, Int) -> Unit =
        composableLambdaInstance(926356199, false, RefreshingArticlesListPreview) as (Composer, Int) -> Unit
}
