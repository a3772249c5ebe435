/*
 * Fetches the article list for one localization with a GET on "<localization>/blog/json" and
 * returns the decoded body.
 */
package com.syraren.articles.data

import com.syraren.articles.models.ArticleModel
import io.ktor.client.HttpClient
import io.ktor.client.request.get

internal class ArticleService(private val ktorClient: HttpClient) {

    suspend fun getAllArticles(localization: String): List<ArticleModel> {
        return ktorClient.get(path = "$localization/blog/json")
    }
}
