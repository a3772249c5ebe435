/*
 * Shows one article page in a web view under an app bar, with pull-to-refresh and a loading bar.
 * The web view state drives the screen. Its page title replaces the passed title once known. Its
 * loading state shows the progress bar while Loading, and a launched effect clears the refresh
 * flag once it is Finished. A pull sets that flag and asks the navigator to reload, so the spinner
 * stays up until the reload finishes.
 */
package com.syraren.articles.ui.screens

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.dp
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.google.accompanist.web.LoadingState
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewState
import com.syraren.articles.ui.widgets.ArticlesTopAppBar

/**
 * Needed because onCreated below turns on JavaScript for the web view, which lint flags otherwise.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun ArticleScreen(
    url: String,
    title: String,
    onBackClick: () -> Unit
) {
    // Holds the page title and loading state that the app bar and refresh logic read; the web view
    // below updates them.
    val webViewState = rememberWebViewState(url)
    // Because this is state, a change recomposes the screen and gives the effect below a new key.
    val loadingState = webViewState.loadingState
    // True from a pull until the next Finished load; it starts false, so no pull spinner shows on
    // first open.
    var isRefreshing by remember { mutableStateOf(false) }

    // Top and side system-bar insets pad the whole scaffold; the bottom inset is left to the web
    // view content, so the page can reach the screen's bottom edge.
    Scaffold(
        modifier = Modifier
            .padding(
                WindowInsets.systemBars
                    .only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal)
                    .asPaddingValues()
            ),
        topBar = {
            Box(contentAlignment = Alignment.TopStart) {
                // The loaded document's title wins; the title argument shows only while the page
                // title is null, for example before the first load reports one.
                ArticlesTopAppBar(
                    title = webViewState.pageTitle.takeIf { it != null } ?: title,
                    onBackClick = onBackClick
                )
                // Shown during the first load and during reloads, next to the pull spinner on a
                // refresh.
                if (loadingState is LoadingState.Loading) {
                    // The Box stacks this bar over the app bar, and bottom-center alignment puts
                    // it along the app bar's lower edge.
                    LinearProgressIndicator(
                        Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                    )
                }
            }
        }
    ) { paddings ->
        val layoutDirection = LocalLayoutDirection.current
        // Shared by the pull handler and the WebView, so reload() acts on this view.
        val webViewNavigator = rememberWebViewNavigator()

        // Runs again each time the load state changes; only a Finished state ends the refresh.
        LaunchedEffect(loadingState) {
            if (loadingState is LoadingState.Finished) {
                isRefreshing = false
            }
        }
        // Bottom padding is set to 0 so the refresh area reaches the screen bottom. The web view
        // adds the system-bar bottom inset inside its scrolled content instead, so that gap
        // scrolls with the page.
        SwipeRefresh(
            state = rememberSwipeRefreshState(isRefreshing),
            onRefresh = {
                isRefreshing = true
                webViewNavigator.reload()
            },
            modifier = Modifier
                .padding(
                    PaddingValues(
                        start = paddings.calculateStartPadding(layoutDirection),
                        top = paddings.calculateTopPadding(),
                        end = paddings.calculateEndPadding(layoutDirection),
                        bottom = 0.dp
                    )
                ),
            indicator = { state, trigger ->
                SwipeRefreshIndicator(state, trigger)
            }
        ) {
            // The scaffold padding is already applied by SwipeRefresh; the top gets 8 dp more,
            // leaving a gap under the app bar.
            WebView(
                state = webViewState,
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(
                        PaddingValues(
                            top = 8.dp,
                            bottom = WindowInsets.systemBars.asPaddingValues()
                                .calculateBottomPadding()
                        )
                    ),
                navigator = webViewNavigator,
                onCreated = { webView ->
                    webView.settings.javaScriptEnabled = true
                },
                client = ArticleWebClient
            )
        }
    }
}
