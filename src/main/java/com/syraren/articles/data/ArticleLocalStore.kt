/*
 * Keeps the last downloaded article list in a shared-preferences key-value storage, along with the
 * locale it was fetched for and the UTC time it was saved. saveArticles writes all three values
 * together. Each reader falls back to an empty list, an empty string or 0 when its key is missing.
 * The inner strategy exports the same storage as a file so it can be attached to log uploads.
 */
package com.syraren.articles.data

import android.content.Context
import com.syraren.articles.models.ArticleModel
import com.syraren.healbesdk.business_api.tools.AdditionalLogFilesStrategy
import com.syraren.healbesdk.business_api.util.LogFileUtil
import com.syraren.healbesdk.data_api.key_value_storage.SharedPrefsStorage
import com.syraren.healbesdk.utils.dateutil.DateExt
import com.syraren.healbesdk.utils.dateutil.DateUtil
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber
import java.io.File
import java.io.IOException

internal class ArticleLocalStore(
    private val context: Context,
) {
    private val storage = SharedPrefsStorage(context, "article_local_store")

    fun saveArticles(articles: List<ArticleModel>, locale: String) {
        storage.delete(KEY_ARTICLES)
        storage.set(KEY_ARTICLES, Json.encodeToString(articles))
        storage.set(KEY_LOCALE, locale)
        // The timestamp is taken after the list is written, so it records when the save happened;
        // it is stored as a string and parsed back by getArticlesLastUpdate.
        val time = DateUtil.getCurrentUtcCalendar().time
        storage.set(KEY_ARTICLES_LAST_UPDATE, DateExt.getTimestamp(time).toString())
    }

    fun getArticles(): List<ArticleModel> {
        val s: String? = storage[KEY_ARTICLES]
        val articleModels: List<ArticleModel>? =
            s?.let { Json.decodeFromString(it) }

        return articleModels ?: listOf()
    }

    fun getCurrentLocale(): String {
        return storage[KEY_LOCALE] ?: ""
    }

    /**
     * An absent or non-numeric value yields 0, so a store that was never filled reads as last
     * updated at timestamp 0.
     */
    fun getArticlesLastUpdate(): Long = storage[KEY_ARTICLES_LAST_UPDATE]?.toLongOrNull() ?: 0

    /**
     * Clears every key, including the locale and timestamp, not just the article list.
     */
    fun deleteAll() = storage.deleteAll()

    companion object {
        private const val FILE_NAME = "article_local_store"
        private const val KEY_ARTICLES = "ARTICLES"
        private const val KEY_ARTICLES_LAST_UPDATE = "ARTICLES_LAST_UPDATE"
        private const val KEY_LOCALE = "locale"
    }

    fun articleStorageUploadingStrategy(): AdditionalLogFilesStrategy {
        return ArticleStorageUploadingStrategy()
    }


    /**
     * Inner, so it reaches the outer instance's context and storage when it builds the export
     * file.
     */
    inner class ArticleStorageUploadingStrategy : AdditionalLogFilesStrategy {
        override fun prepareFiles(): List<File> {
            Timber.d("preparing Articles storage for logs")

            val files = arrayListOf<File?>()
            try {
                Timber.d("before adding file $FILE_NAME")
                files += LogFileUtil.createKeyValueFile(context, FILE_NAME, storage, true)
                Timber.d("add Articles storage file")
            } catch (e: IOException) {
                Timber.e(e)
            }
            // If creation throws IOException, or returns null, the result is an empty list rather
            // than an error.
            return files.filterNotNull()
        }

        /**
         * Every instance is equal to every other, and hashCode comes from the constant toString,
         * so the two stay consistent.
         */
        override fun equals(other: Any?): Boolean =
            other is ArticleStorageUploadingStrategy

        override fun hashCode(): Int = toString().hashCode()

        override fun toString(): String {
            return "ArticleStorageUploadingStrategy"
        }

    }
}
