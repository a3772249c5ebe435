/*
 * Builds the Ktor HTTP client for the articles server and wraps the resulting ArticleService.
 * createArticlesService sets up a CIO client that rebases each request path onto the endpoint and
 * decodes JSON responses with kotlinx serialization. getAllArticles only delegates to the service.
 */
package com.syraren.articles.data

import com.syraren.articles.models.ArticleModel
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.features.defaultRequest
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.http.URLBuilder
import io.ktor.http.takeFrom
import kotlinx.serialization.json.Json

internal class ArticleNetwork(private val articleService: ArticleService) {

    companion object {
        /**
         * The articles server: the server stand-in on this machine.
         */
        internal const val ARTICLES_ENDPOINT = "http://127.0.0.1:18080/articles/"

        internal fun createArticlesService(): ArticleService {
            return ArticleService(HttpClient(CIO) {
                // Prefix every request path with the articles server base URL
                defaultRequest {
                    url.takeFrom(URLBuilder(ARTICLES_ENDPOINT).apply {
                        // Appends the request's own encoded path to the endpoint path and swaps in
                        // the combined URL, so the endpoint's scheme, host and port apply to every
                        // request.
                        encodedPath += url.encodedPath
                    })
                }
                install(JsonFeature) {
                    serializer = KotlinxSerializer(
                        Json { })
                }
            })
        }
    }


    suspend fun getAllArticles(localization: String): List<ArticleModel> {
        return articleService.getAllArticles(localization)
    }
}
