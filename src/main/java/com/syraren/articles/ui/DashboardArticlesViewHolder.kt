/*
 * Shows a Compose articles card inside a RecyclerView row. The ComposeView content is set only
 * once, when the holder is created. Later binds push a new list into a state flow that the
 * composition collects, so rebinding recomposes the card without calling setContent again.
 */
package com.syraren.articles.ui

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.syraren.articles.models.ArticleDataType
import com.syraren.articles.models.ArticleModel
import com.syraren.articles.ui.theme.ArticlesTheme
import com.syraren.articles.ui.widgets.ArticlesCard
import kotlinx.coroutines.flow.MutableStateFlow

class DashboardArticlesViewHolder(
    composeView: ComposeView,
    onSeeAllClick: () -> Unit,
    onArticleClick: (ArticleModel) -> Unit,
) : RecyclerView.ViewHolder(composeView) {

    /**
     * Starts empty, so a holder shown before setArticles renders a card with no articles.
     */
    private val articles = MutableStateFlow<List<ArticleDataType>>(emptyList())

    init {
        composeView.setContent {
            ArticlesTheme {
                val newArticles by articles.collectAsState()
                ArticlesCard(
                    articles = newArticles,
                    onArticleClick = onArticleClick,
                    onSeeAllClick = onSeeAllClick,
                )
            }
        }
    }

    fun setArticles(articles: List<ArticleModel>) {
        // StateFlow skips a value equal to the current one, so binding an equal list causes no
        // recomposition.
        this.articles.value = articles
    }
}
