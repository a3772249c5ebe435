/*
 * Renders the article list screen: a Scaffold with a top bar, a snackbar host and a refreshable
 * list. The caller owns the list, the refresh flag and the callbacks, while the coroutine scope
 * and scaffold state default to remembered instances. Errors arrive wrapped in an Event and are
 * read during composition. When content comes back, a coroutine picks a message from the error
 * kind and shows it in the scaffold's snackbar host.
 */
package com.syraren.articles.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.syraren.articles.R
import com.syraren.articles.data.ArticlesDownloadingError
import com.syraren.articles.models.ArticleDataType
import com.syraren.articles.models.ArticleModel
import com.syraren.articles.ui.widgets.ArticlesListWithRefresh
import com.syraren.articles.ui.widgets.ArticlesTopAppBar
import com.syraren.articles.utils.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ArticleListScreen(
    articles: List<ArticleDataType>,
    isRefreshing: Boolean,
    errors: Event<ArticlesDownloadingError>?,
    scope: CoroutineScope = rememberCoroutineScope(),
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    onBackClick: () -> Unit,
    onRefresh: () -> Unit,
    onArticleClick: (ArticleModel) -> Unit,
) {
    val context = LocalContext.current
    // This runs in the composable body on every recomposition, so whether a snackbar is launched
    // depends only on what getContentIfNotHandled returns for this errors object.
    errors?.getContentIfNotHandled()?.let { error ->
        scope.launch {
            showErrorMessage(
                state = scaffoldState.snackbarHostState,
                context = context,
                e = error
            )
        }
    }

    // Only the top and horizontal system-bar insets become padding here; the bottom inset is not
    // padded by this modifier.
    Scaffold(
        modifier = Modifier
            .padding(
                WindowInsets.systemBars
                    .only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal)
                    .asPaddingValues()
            ),
        scaffoldState = scaffoldState,
        topBar = {
            ArticlesTopAppBar(
                titleResId = R.string.new_for_you,
                onBackClick = onBackClick,
            )
        },
        snackbarHost = { hostState ->
            SnackbarHost(hostState = hostState)
        },
        content = { paddings ->
            ArticlesListWithRefresh(
                articles = articles,
                isRefreshing = isRefreshing,
                paddings = paddings,
                onRefresh = onRefresh,
                onArticleClick = onArticleClick,
            )
        },
    )
}

/**
 * Turns the error kind into a localized string and shows it in the given host unless that exact
 * text is already on screen.
 */
private suspend fun showErrorMessage(
    state: SnackbarHostState,
    context: Context,
    e: ArticlesDownloadingError,
) {
    val message = context.getString(
        when (e) {
            ArticlesDownloadingError.NO_INTERNET_CONNECTION -> R.string.check_internet_connection
            ArticlesDownloadingError.UNKNOWN -> R.string.an_error_occurred
        }
    )
    // Don't show the same message twice while it is still on screen
    if (state.currentSnackbarData?.message != message) {
        // Suspends until this snackbar is dismissed; a call made while another is showing waits
        // its turn.
        state.showSnackbar(message)
    }
}
