/*
 * Keeps the title, URL and optional id of the shown article in a SavedStateHandle, so they outlive
 * recreation of the ViewModel. The getters return an empty string when nothing was stored.
 */
package com.syraren.articles.ui.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.syraren.articles.models.ArticleModel

internal class ArticleViewModel(
        private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    val title: String get() = savedStateHandle.get<String>(ARG_TITLE) ?: ""
    val url: String get() = savedStateHandle.get<String>(ARG_URL) ?: ""

    fun setArticleParams(title: String?, url: String?) {
        setArticleParams(title, url, null)
    }

    fun setArticleParams(article: ArticleModel) {
        setArticleParams(article.title, article.url, article.id)
    }

    /**
     * All three keys are written on every call, so the title/url overload stores a null id and
     * clears any id left from an earlier article.
     */
    private fun setArticleParams(title: String?, url: String?, id: Int?) {
        savedStateHandle[ARG_ID] = id
        savedStateHandle[ARG_TITLE] = title
        savedStateHandle[ARG_URL] = url
    }

    companion object {
        private const val ARG_ID: String = "id"
        private const val ARG_TITLE: String = "title"
        private const val ARG_URL: String = "url"
    }
}
