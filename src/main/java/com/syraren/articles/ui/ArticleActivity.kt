/*
 * Hosts a Compose navigation graph that switches between an article list and a single article
 * view. onCreate applies the locale to the list view model and seeds the article view model from
 * intent extras, but only on a fresh start. It then builds the nav host, whose start screen
 * depends on whether a title and URL are already set. The list screen writes the chosen article
 * into the shared article view model before navigating, and the article screen clears it when
 * popping back. Configuration changes apply the locale again.
 */
package com.syraren.articles.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.view.WindowCompat
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.syraren.articles.ui.screens.ArticleListScreen
import com.syraren.articles.ui.screens.ArticleScreen
import com.syraren.articles.ui.theme.ArticlesTheme
import com.syraren.articles.ui.viewmodels.ArticleViewModel
import com.syraren.articles.ui.viewmodels.ArticlesListViewModel
import com.syraren.articles.utils.getArticlesLocale
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class ArticleActivity : ComponentActivity() {

    private val listViewModel: ArticlesListViewModel by viewModel()
    private val articleViewModel: ArticleViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)

        setLocale()

        // Seeding is skipped on restore so the retained view model's values, which in-app
        // navigation may have changed, are not overwritten by the launching intent's extras.
        val isRestored: Boolean = savedInstanceState != null
        if (!isRestored)
            articleViewModel.setArticleParams(
                intent.getStringExtra(ARGUMENT_ARTICLE_TITLE),
                intent.getStringExtra(ARGUMENT_ARTICLE_URL)
            )

        setContent {
            ArticlesTheme {
                ArticleNavHost()
            }
        }
    }

    @Composable
    fun ArticleNavHost() {
        val navController = rememberNavController()

        // Opens the article directly only when both title and URL are non-blank; if either is
        // blank, the list is the start screen.
        val startDestination = if (hasArticleInfo()) {
            ArticlesNavigation.Article.route
        } else
            ArticlesNavigation.ArticlesList.route


        NavHost(navController = navController, startDestination = startDestination) {
            composable(
                route = ArticlesNavigation.ArticlesList.route
            ) {
                val articles by listViewModel.articles.observeAsState(emptyList())
                val isRefreshing by listViewModel.isRefreshing.observeAsState(false)
                val errors by listViewModel.errors.observeAsState()

                ArticleListScreen(
                    articles = articles,
                    isRefreshing = isRefreshing,
                    errors = errors,
                    onBackClick = this@ArticleActivity::onBackPressed,
                    onRefresh = listViewModel::refresh,
                    onArticleClick = {
                        articleViewModel.setArticleParams(it)

                        navController.navigate(ArticlesNavigation.Article.route)
                    }
                )
            }

            composable(
                route = ArticlesNavigation.Article.route
            ) {
                ArticleScreen(
                    url = articleViewModel.url,
                    title = articleViewModel.title,
                    onBackClick = {
                        if (navController.popBackStack()) {
                            articleViewModel.setArticleParams(null, null)
                        } else {
                            onBackPressed()
                        }
                    }
                )
            }
        }
    }

    private fun hasArticleInfo(): Boolean {
        return articleViewModel.title.isNotBlank() && articleViewModel.url.isNotBlank()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The list view model gets the language again because a configuration change can alter the
        // value getArticlesLocale reads.
        setLocale()
    }

    private fun setLocale() {
        val language = getArticlesLocale(this)

        listViewModel.setLocale(language)
    }

    companion object {
        private const val ARGUMENT_ARTICLE_URL = "article_url"
        private const val ARGUMENT_ARTICLE_TITLE = "article_title"

        /**
         * Both url and title default to null, and the extras are written even when they are null.
         */
        fun start(
            context: Context,
            url: String? = null,
            title: String? = null,
        ) {
            val intent = Intent(context, ArticleActivity::class.java).apply {
                putExtra(ARGUMENT_ARTICLE_URL, url)
                putExtra(ARGUMENT_ARTICLE_TITLE, title)
            }
            context.startActivity(intent)
        }
    }

    /**
     * These route strings name the NavHost destinations and are also the targets passed to
     * navigate.
     */
    sealed class ArticlesNavigation(val route: String) {
        object ArticlesList : ArticlesNavigation(route = "articlesList")
        object Article : ArticlesNavigation(route = "article")
    }
}
