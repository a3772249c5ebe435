/*
 * Builds the Compose pieces of an article list screen: a one-line top app bar with a back button,
 * a centred loading spinner, a lazy list that mixes header rows and article rows, and a
 * swipe-to-refresh wrapper around that list. The refresh wrapper applies the caller's start, top
 * and end padding to itself and then draws the list with empty paddings, so the insets are counted
 * once. While the article list is empty it shows the spinner instead. Its refreshing flag also
 * becomes the list's thumbnail-reload flag.
 */
package com.syraren.articles.ui.widgets

import androidx.annotation.StringRes
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.syraren.articles.models.ArticleDataType
import com.syraren.articles.models.ArticleHeaderModel
import com.syraren.articles.models.ArticleModel

@Composable
fun ArticlesTopAppBar(
    title: String,
    onBackClick: () -> Unit
) {
    // The end side is resolved through the current layout direction, so right-to-left layouts
    // subtract the correct side. If this padding is 4dp, the title text gets 12dp of its own.
    val topAppBarDefaultEndPadding =
        AppBarDefaults.ContentPadding.calculateEndPadding(LocalLayoutDirection.current)
    TopAppBar(
        title = {
            Text(
                text = title,
                // Keep a 16dp end gap in total, counting the app bar's own content padding
                modifier = Modifier.padding(end = 16.dp - topAppBarDefaultEndPadding),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },
        navigationIcon = {
            IconButton(
                onClick = onBackClick,
                content = { BackIcon() }
            )
        },
        backgroundColor = MaterialTheme.colors.surface,
        contentColor = MaterialTheme.colors.onSurface,
        elevation = 12.dp
    )
}

/**
 * Resolves the resource to text and then delegates to the String overload, so both overloads look
 * the same.
 */
@Composable
fun ArticlesTopAppBar(
    @StringRes titleResId: Int,
    onBackClick: () -> Unit
) {
    ArticlesTopAppBar(
        title = stringResource(id = titleResId),
        onBackClick = onBackClick
    )
}

/**
 * Fills all the space the parent allows and centres the spinner within it. The refresh wrapper
 * uses it while the article list is empty.
 */
@Composable
fun ArticlesListLoadingState(
    modifier: Modifier = Modifier
) {
    CircularProgressIndicator(
        modifier = modifier
            .fillMaxSize()
            .wrapContentSize(Alignment.Center)
    )
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ArticlesList(
    articles: List<ArticleDataType>,
    reloadThumbnail: Boolean = false,
    paddings: PaddingValues = PaddingValues(),
    onArticleClick: (ArticleModel) -> Unit
) {
    val layoutDirection = LocalLayoutDirection.current
    // Adds 8dp of breathing room below whatever top padding the caller gives.
    val topPadding = paddings.calculateTopPadding() + 8.dp
    // The caller's bottom padding is ignored. The system bar inset plus 16dp is used instead, so
    // the last row can scroll clear of the navigation bar. For example, a 48dp bar gives 64dp.
    val bottomPadding =
        WindowInsets.systemBars.asPaddingValues().calculateBottomPadding() + 16.dp
    LazyColumn(
        contentPadding = PaddingValues(
            start = paddings.calculateStartPadding(layoutDirection),
            top = topPadding,
            end = paddings.calculateEndPadding(layoutDirection),
            bottom = bottomPadding
        )
    ) {
        // Headers are keyed by their date in milliseconds and articles by their id. LazyColumn
        // needs every key to be distinct, so no header time may equal another header time or any
        // article id.
        items(
            count = articles.size,
            // Missing items fall back to key -1
            key = { index ->
                articles.getOrNull(index)?.let {
                    when (it) {
                        is ArticleHeaderModel -> it.date.time
                        is ArticleModel -> it.id
                    }
                } ?: -1L
            },
            contentType = { index -> articles.getOrNull(index)?.let { it::class } }
        ) { index ->
            articles.getOrNull(index)?.let { item ->
                when (item) {
                    is ArticleHeaderModel -> {
                        // The placement animation follows the item keys, so it only looks right
                        // while the keys stay stable across updates.
                        ArticleHeaderItem(
                            header = item,
                            modifier = Modifier.animateItemPlacement()
                        )
                    }
                    is ArticleModel -> {
                        ArticleItem(
                            article = item,
                            modifier = Modifier.animateItemPlacement(),
                            reloadThumbnail = reloadThumbnail,
                            onClick = onArticleClick
                        )
                        // Only article rows get a divider, drawn inside the same list item. Header
                        // rows never get one.
                        Divider()
                    }
                }
            }
        }
    }
}

@Composable
fun ArticlesListWithRefresh(
    articles: List<ArticleDataType>,
    isRefreshing: Boolean,
    paddings: PaddingValues = PaddingValues(),
    onRefresh: () -> Unit,
    onArticleClick: (ArticleModel) -> Unit
) {
    val layoutDirection = LocalLayoutDirection.current
    // The bottom is left at 0dp so content can run to the screen edge. ArticlesList adds the
    // system bar inset itself.
    SwipeRefresh(
        state = rememberSwipeRefreshState(isRefreshing = isRefreshing),
        onRefresh = onRefresh,
        modifier = Modifier.padding(
            PaddingValues(
                start = paddings.calculateStartPadding(layoutDirection),
                top = paddings.calculateTopPadding(),
                end = paddings.calculateEndPadding(layoutDirection),
                bottom = 0.dp
            )
        ),
        indicator = { state, refreshTrigger ->
            SwipeRefreshIndicator(
                state = state,
                refreshTriggerDistance = refreshTrigger,
                scale = true
            )
        }
    ) {
        // An empty list is treated as still loading. There is no separate empty-state view.
        if (articles.isEmpty()) {
            ArticlesListLoadingState()
        } else {
            // The paddings are passed empty because the refresh modifier has already applied them,
            // and passing them again would double the insets.
            ArticlesList(
                articles = articles,
                reloadThumbnail = isRefreshing,
                paddings = PaddingValues(),
                onArticleClick = onArticleClick
            )
        }
    }
}
