/*
 * Turns the manager's article flow into LiveData for the dashboard, and passes locale changes back
 * to the manager through a coroutine.
 */
package com.syraren.articles.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.syraren.articles.data.ArticlesManager
import com.syraren.articles.models.ArticleModel
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class DashboardArticlesViewModel(private val articlesManager: ArticlesManager) : ViewModel() {
    // The dashboard shows only the first three articles
    val articles: LiveData<List<ArticleModel>> = articlesManager.articles
        .map { it.take(3) }
        .asLiveData(viewModelScope.coroutineContext)

    fun setLocale(newLocale: String) {
        // The update runs in viewModelScope, so it is cancelled along with that scope when the
        // ViewModel is cleared.
        viewModelScope.launch {
            articlesManager.updateArticles(newLocale)
        }
    }
}
