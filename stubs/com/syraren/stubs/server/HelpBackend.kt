// Stand-in for the help pages server: answers GET {locale}/{page} with the help pages it holds.
package com.syraren.stubs.server

import java.util.concurrent.ConcurrentHashMap

/**
 * Help pages (HTML) per language and page name, at the app's HELP_BASE_URL.
 */
class HelpBackend {

    private val pages = ConcurrentHashMap<String, String>()
    private var server: StandInServer? = null

    fun publish(locale: String, page: String, html: String) {
        pages["$locale/$page"] = html
        server?.let { route(it, locale) }
    }

    fun install(server: StandInServer) {
        this.server = server
        pages.keys.map { it.substringBefore('/') }.distinct().forEach { route(server, it) }
    }

    private fun route(server: StandInServer, locale: String) {
        server.route("GET", "/$locale/*") { request ->
            val html = pages[request.path.removePrefix("/")]
            if (html == null) StandInReply.text(404, "no help page ${request.path}")
            else StandInReply(200, "text/html; charset=utf-8", html.toByteArray())
        }
    }
}
