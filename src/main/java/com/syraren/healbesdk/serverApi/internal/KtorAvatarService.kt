/*
 * Uploads and deletes a user avatar by posting to one relative endpoint through a Ktor client, and
 * switches to the given dispatcher for each call. An upload sends a multipart form with a request
 * code, the current access id when it is not blank, and the image bytes. A delete sends a JSON
 * body holding the access id. The upload's response code goes to the access provider, which may
 * log the user out on an error.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.AccessProvider
import com.syraren.healbesdk.serverApi.ReadableStream
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.avatar.AvatarService
import com.syraren.healbesdk.serverApi.avatar.AvatarUploadResponse
import com.syraren.healbesdk.serverApi.internal.requests.DeleteAvatarRequest
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.utils.io.core.buildPacket
import io.ktor.utils.io.core.writeFully
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class KtorAvatarService(
    private val client: HttpClient,
    private val accessProvider: AccessProvider,
    private val dispatcher: CoroutineDispatcher
) : AvatarService {
    private val endpoint = "api/"

    override suspend fun uploadAvatar(readableStream: ReadableStream, fileName: String): AvatarUploadResponse {
        return withContext(dispatcher) {
            val response: AvatarUploadResponse = client.post(endpoint) {
                body = MultiPartFormDataContent(formData {
                    append(AuthConstants.REQUEST_CODE, 4)
                    val accessId = accessProvider.accessId
                    // A blank id is left out, so the form then has no access_id field.
                    if (accessId.isNotBlank()) append(AuthConstants.BODY_ACCESS_ID, accessId)
                    appendAnyImage(readableStream, fileName)
                })
            }
            // Only the upload checks the response code; the delete returns its response without
            // this check.
            accessProvider.logoutWhenError(response.responseCode)
            response
        }
    }

    override suspend fun deleteAvatar(): StatusResponse {
        return withContext(dispatcher) {
            client.post<StatusResponse>(
                path = endpoint,
                body = DeleteAvatarRequest(accessProvider.accessId)
            ) {
                contentType(ContentType.Application.Json)
            }
        }
    }

    private fun FormBuilder.appendAnyImage(readableStream: ReadableStream, fileName: String) {
        val headers = HeadersBuilder().apply {
            append(HttpHeaders.ContentType, ContentType.Image.Any.toString())
            append(HttpHeaders.ContentDisposition, "filename=$fileName")
        }.build()

        // The part size is declared from readableStream.length before any bytes are read.
        appendInput("photo", headers, readableStream.length.toLong()) {
            // The input block cannot suspend, so runBlocking waits for readAll to finish before
            // the packet is filled.
            buildPacket { runBlocking { writeFully(readableStream.readAll()) } }
        }
    }

}
