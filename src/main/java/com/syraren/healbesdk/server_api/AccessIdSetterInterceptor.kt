/*
 * Adds the access id from AccessProvider to outgoing OkHttp requests, chosen by the request's
 * String tag. With the body tag, the body is serialized to a string and either has its existing
 * access id value replaced through the regex or a new pair added before the last closing brace.
 * With the header tag, a header is set instead. Requests with any other tag, or none, pass through
 * unchanged.
 */
package com.syraren.healbesdk.server_api

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

class AccessIdSetterInterceptor(private val accessProvider: AccessProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        when (request.tag(String::class.java)) {
            AuthConstants.TAG_BODY_ACCESS_ID -> {
                val accessId = accessProvider.getAccessId()
                val body = request.body()
                if (body != null) {
                    val buffer = Buffer()
                    body.writeTo(buffer)
                    val stringBody = buffer.readUtf8()

                    // Replaces the access id value already in the body,
                    // otherwise appends it before the last closing brace
                    fun modifySetParam(regex: Regex): Request? =
                            if (stringBody.contains(regex)) {
                                // Groups 1 and 3 keep the key prefix and the closing quote.
                                // escapeReplacement stops a '$' or '\' in the id from being read
                                // as a group reference.
                                val newBody = regex.replace(stringBody,
                                        "\$1${Regex.escapeReplacement(accessId)}\$3")

                                val newRequestBody =
                                        RequestBody.create(body.contentType(), newBody)
                                request.newBuilder()
                                        .method(request.method(), newRequestBody)
                                        .build()
                            } else {
                                // For {"a":1} the last '}' is at index 6. dropLast(7 - 6) gives
                                // {"a":1, and the result is {"a":1, "access_id":"X"}.
                                val insertPos = stringBody.indexOfLast { it == '}' }
                                if (insertPos > 0) {
                                    // Drops the last brace and anything after it.
                                    val start = stringBody.dropLast(stringBody.length - insertPos)
                                    val newBody = start +
                                            ", \"${AuthConstants.BODY_ACCESS_ID}\":\"${accessId}\"" +
                                            "}"

                                    val newRequestBody =
                                            RequestBody.create(body.contentType(), newBody)
                                    request.newBuilder()
                                            .method(request.method(), newRequestBody)
                                            .build()
                                } else {
                                    // Null leaves the original request in place.
                                    null
                                }
                            }

                    modifySetParam(AuthConstants.bodyAccessIdRegex)?.let {
                        request = it
                    }
                }
            }
            AuthConstants.TAG_HEADER_ACCESS_ID -> {
                val accessId = accessProvider.getAccessId()
                // header() replaces any existing header of the same name.
                request = request.newBuilder()
                        .header(AuthConstants.HEADER_ACCESS_ID, accessId)
                        .build()
            }
        }
        val response = chain.proceed(request)
        return response
    }
}
