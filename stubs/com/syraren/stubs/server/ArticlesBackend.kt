// Stand-in for the articles server: answers the blog list per language from the articles it holds.
package com.syraren.stubs.server

import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The articles under [PATH] (the app's ArticleNetwork endpoint): GET {locale}/blog/json lists the
 * articles held for that language, newest first.
 */
class ArticlesBackend {

    class Article(
        val id: Int,
        val title: String,
        val anons: String,
        val url: String,
        val thumb: String?,
        val tag: String,
        /** "yyyy-MM-dd HH:mm:ss", as the server sends it. */
        val date: String
    )

    private val articles = ConcurrentHashMap<String, MutableList<Article>>()

    fun publish(locale: String, article: Article) {
        articles.getOrPut(locale) { mutableListOf() }.add(article)
    }

    fun install(server: StandInServer) {
        server.route("GET", "$PATH*") { request -> list(request.path.removePrefix(PATH)) }
    }

    private fun list(rest: String): StandInReply {
        val locale = rest.substringBefore('/')
        if (rest != "$locale/blog/json") return StandInReply.text(404, "no articles page $rest")
        val held = articles[locale].orEmpty().sortedByDescending { it.date }
        return StandInReply.json(JsonArray(held.map { it.toJson() }))
    }

    private fun Article.toJson() = JsonObject(
        mapOf(
            "id" to JsonPrimitive(id),
            "title" to JsonPrimitive(title),
            "anons" to JsonPrimitive(anons),
            "url" to JsonPrimitive(url),
            "thumb" to JsonPrimitive(thumb),
            "tag" to JsonPrimitive(tag),
            "date" to JsonPrimitive(date)
        )
    )

    companion object {
        const val PATH = "/articles/"
    }
}
