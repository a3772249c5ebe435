/*
 * Keeps an in-memory list of articles in step with a network source and local storage, and exposes
 * that list, one-shot error events and a downloading flag as state flows. updateArticles either
 * clears the list, downloads a new one or leaves it as it is, depending on the locale, the age of
 * the cache and a force flag. Downloaded article URLs get tracking query parameters before they
 * are saved along with their locale.
 */
package com.syraren.articles.data

import android.net.Uri
import com.syraren.articles.models.ArticleModel
import com.syraren.articles.utils.Event
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tools.ConnectionTool
import com.syraren.healbesdk.utils.dateutil.DateExt
import com.syraren.healbesdk.utils.dateutil.DateUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import timber.log.Timber

class ArticlesManager internal constructor(
        private val articleNetwork: ArticleNetwork,
        private val storage: ArticleLocalStore,
) {

    /**
     * Resolved once, on first use. If reading auth data throws, the error is logged and an empty
     * string is used in every later URL.
     */
    private val userUuid: String by lazy {
        try {
            SyrarenSdk.get().USER.authData.blockingGet().userUUID
        } catch (e: Exception) {
            Timber.e(e)
            ""
        }
    }

    private val _articles = MutableStateFlow(storage.getArticles())
    val articles: StateFlow<List<ArticleModel>> = _articles

    /**
     * The placeholder event is consumed at once, so collectors never see UNKNOWN as a real error
     * before an update has run.
     */
    private val _errors = MutableStateFlow(Event(ArticlesDownloadingError.UNKNOWN).also {
        it.getContentIfNotHandled()
    })
    val errors: StateFlow<Event<ArticlesDownloadingError>> = _errors

    private val _isDownloading = MutableStateFlow(false)
    val isDownloading: StateFlow<Boolean> = _isDownloading


    private fun addAndroidSourceTag(model: ArticleModel): ArticleModel {
        val uri = Uri.parse(model.url)
        val newUri = uri.updateQueryParameters(
                mapOf(
                        "utm_source" to "android_app",
                        "user" to userUuid
                )
        )
        return model.copy(url = newUri.toString())
    }

    suspend fun updateArticles(locale: String, force: Boolean = false) {
        withContext(Dispatchers.IO) {
            try {
                _isDownloading.emit(true)
                when {
                    // An empty locale wipes both the flow and storage. The list is only written
                    // when it was non-empty, but the log line is always emitted.
                    locale.isEmpty() -> {
                        if (_articles.value.isNotEmpty()) {
                            _articles.emit(emptyList())
                            storage.saveArticles(emptyList(), "")
                        }
                        Timber.e("Clear articles list due to empty locale.")
                    }
                    // The cache is refetched when the update is forced, the stored locale differs,
                    // the cache is an hour old or more, or the list is empty. Otherwise nothing
                    // changes.
                    force || storage.getCurrentLocale() != locale || isCacheUpToDate().not() || _articles.value.isEmpty() -> {
                        if (ConnectionTool.isConnected)
                            _articles.emit(downloadArticles(locale))
                        else {
                            _errors.emit(Event(ArticlesDownloadingError.NO_INTERNET_CONNECTION))
                            _isDownloading.emit(false)
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Failed to update articles: ${e.message}")
                _errors.emit(Event(ArticlesDownloadingError.UNKNOWN))
            } finally {
                // This runs on every path, including failures, so the flag never stays true.
                _isDownloading.emit(false)
            }
        }
    }

    fun clear() {
        storage.deleteAll()
        _articles.value = emptyList()
    }

    private suspend fun downloadArticles(locale: String): List<ArticleModel> {
        val list = articleNetwork.getAllArticles(locale).map {
            addAndroidSourceTag(it)
        }
        storage.saveArticles(list, locale)
        Timber.d("Articles updated. List is${if (list.isEmpty()) "" else "n't"} empty.")
        return list
    }

    /**
     * Parameters not in keys are kept, each with only its first value, and the new ones are
     * appended afterwards. For example, "a=1&utm_source=web" becomes
     * "a=1&utm_source=android_app&user=<uuid>".
     */
    private fun Uri.updateQueryParameters(keys: Map<String, String>): Uri {
        val newUri = this.buildUpon().clearQuery()

        this.queryParameterNames.minus(keys.keys).forEach {
            newUri.appendQueryParameter(it, this.getQueryParameter(it))
        }
        keys.entries.forEach {
            newUri.appendQueryParameter(it.key, it.value)
        }
        return newUri.build()
    }

    private fun isCacheUpToDate(): Boolean {
        val date = DateUtil.getCurrentUtcCalendar().time
        // The cache counts as fresh while less than 3,600,000 ms (one hour) have passed. An update
        // made 30 minutes ago gives 1,800,000, which returns true.
        return (DateExt.getTimestamp(date) - storage.getArticlesLastUpdate()) < CACHE_EXPIRATION_MS
    }

    companion object {
        private const val CACHE_EXPIRATION_MS = 3_600_000L
    }

}
