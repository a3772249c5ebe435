// Stand-in for the app's REST server: a small HTTP server on 127.0.0.1 that keeps what it is sent.
package com.syraren.stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * One server for the whole process, at [ADDRESS] (the SDK's BuildConfig.ENDPOINT). [start] opens it
 * with the SDK's endpoints; other files add theirs with [route]. [stop] closes it and forgets what
 * it was sent.
 */
object StandInServer {
    const val PORT = 18080
    const val ADDRESS = "http://127.0.0.1:$PORT/"

    // The running server is parked in the system properties, so a start from another class loader
    // (each Robolectric sandbox has one) can close it before binding the port again.
    private const val RUNNING_KEY = "com.syraren.stubs.server.running"

    private val routes = ConcurrentHashMap<String, (StandInRequest) -> StandInReply>()
    private var server: HttpServer? = null

    /** The SDK's backend: accounts, sessions and what the client uploads. */
    var backend = SdkBackend()
        private set

    @Synchronized
    fun start(): StandInServer {
        if (server != null) return this
        (System.getProperties()[RUNNING_KEY] as? HttpServer)?.stop(0)
        backend = SdkBackend()
        backend.install(this)
        server = bind().apply {
            createContext("/") { exchange -> handle(exchange) }
            start()
        }
        System.getProperties()[RUNNING_KEY] = server
        return this
    }

    // Another process on this machine (a second test run) may hold the port for a while.
    private fun bind(): HttpServer {
        val deadline = System.currentTimeMillis() + 120_000
        while (true) {
            try {
                return HttpServer.create(InetSocketAddress("127.0.0.1", PORT), 0)
            } catch (e: BindException) {
                if (System.currentTimeMillis() > deadline) throw e
                Thread.sleep(500)
            }
        }
    }

    @Synchronized
    fun stop() {
        server?.let {
            it.stop(0)
            System.getProperties().remove(RUNNING_KEY)
        }
        server = null
    }

    /**
     * Answers [method] requests to [path]; a path ending in "*" takes every path that starts with
     * what stands before it.
     */
    fun route(method: String, path: String, handler: (StandInRequest) -> StandInReply) {
        routes["${method.uppercase()} $path"] = handler
    }

    private fun findRoute(method: String, path: String): ((StandInRequest) -> StandInReply)? =
        routes["$method $path"]
            ?: routes.entries
                .filter { it.key.endsWith("*") && "$method $path".startsWith(it.key.dropLast(1)) }
                .maxByOrNull { it.key.length }?.value

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.path.replace(Regex("/+"), "/").let {
                if (it.length > 1) it.trimEnd('/') else it
            }
            val request = StandInRequest(
                exchange.requestMethod.uppercase(),
                path,
                parseQuery(exchange.requestURI.rawQuery),
                exchange.requestHeaders.mapKeys { it.key.lowercase() }.mapValues { it.value.firstOrNull().orEmpty() },
                exchange.requestBody.readBytes()
            )
            findRoute(request.method, path)?.invoke(request) ?: StandInReply.text(404, "no route for ${request.method} $path")
        } catch (e: Exception) {
            StandInReply.text(500, e.toString())
        }
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val key = it.substringBefore('=')
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
}

/** One part of a multipart form: its text, or its file name and bytes. */
class FormPart(val name: String, val fileName: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes, Charsets.UTF_8)
}

class StandInRequest(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    /** Header names in lower case. */
    val headers: Map<String, String>,
    val body: ByteArray
) {
    val isMultipart: Boolean get() = headers["content-type"].orEmpty().startsWith("multipart/")

    fun json(): JsonElement = Json.parseToJsonElement(String(body, Charsets.UTF_8))

    fun jsonObject(): JsonObject = json().jsonObject

    /** The parts of a multipart/form-data body, by name. */
    fun form(): Map<String, FormPart> {
        val boundary = headers["content-type"].orEmpty().substringAfter("boundary=", "")
            .substringBefore(';').trim('"')
        if (boundary.isEmpty()) return emptyMap()
        val delimiter = "--$boundary".toByteArray()
        val parts = mutableMapOf<String, FormPart>()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val partStart = start + delimiter.size
            if (partStart + 1 < body.size && body[partStart] == '-'.code.toByte() && body[partStart + 1] == '-'.code.toByte()) break
            val next = indexOf(body, delimiter, partStart)
            if (next < 0) break
            val part = body.copyOfRange(partStart, next)
            val headerEnd = indexOf(part, "\r\n\r\n".toByteArray(), 0)
            if (headerEnd >= 0) {
                val partHeaders = String(part, 0, headerEnd, Charsets.UTF_8)
                var content = part.copyOfRange(headerEnd + 4, part.size)
                if (content.size >= 2 && content[content.size - 2] == '\r'.code.toByte() && content.last() == '\n'.code.toByte()) {
                    content = content.copyOfRange(0, content.size - 2)
                }
                val name = Regex("(?<![a-z])name=\"?([^\";\r\n]+)\"?").find(partHeaders)?.groupValues?.get(1)
                val fileName = Regex("filename=\"?([^\";\r\n]+)\"?").find(partHeaders)?.groupValues?.get(1)
                if (name != null) parts[name] = FormPart(name, fileName, content)
            }
            start = next
        }
        return parts
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }
}

class StandInReply(val status: Int, val contentType: String, val body: ByteArray) {
    companion object {
        fun json(element: JsonElement, status: Int = 200) =
            StandInReply(status, "application/json", element.toString().toByteArray())

        fun bytes(data: ByteArray, contentType: String = "application/octet-stream") =
            StandInReply(200, contentType, data)

        fun text(status: Int, text: String) =
            StandInReply(status, "text/plain", text.toByteArray())
    }
}
