/*
 * Ready-made composable lambdas for screens to pass into slot parameters. The article list gets a
 * snackbar host kept clear of the system bars. The article screen gets a swipe-refresh indicator
 * tinted with the current theme's primary color.
 */
package com.syraren.articles.ui.screens

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.SwipeRefreshState

internal object ArticlesSlots {
    internal object ArticleListScreenSlots {
        /**
         * Padding by the system bar insets keeps snackbars from drawing under the status or
         * navigation bar.
         */
        internal val systemBarsSnackbarHost: @Composable (SnackbarHostState) -> Unit = { snackbarHostState ->
            SnackbarHost(
                snackbarHostState,
                Modifier.padding(WindowInsets.systemBars.asPaddingValues())
            )
        }
    }
    internal object ArticleScreenSlots {
        /**
         * The primary color is read from MaterialTheme when the lambda composes, so the tint
         * follows whichever theme wraps the caller; refreshTrigger goes straight through as the
         * indicator's trigger distance.
         */
        internal val primaryColorRefreshIndicator: @Composable (SwipeRefreshState, Dp) -> Unit = { state, refreshTrigger ->
            SwipeRefreshIndicator(
                state,
                refreshTrigger,
                contentColor = MaterialTheme.colors.primary
            )
        }
    }
}
