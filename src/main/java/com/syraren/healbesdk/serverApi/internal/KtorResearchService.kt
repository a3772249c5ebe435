/*
 * Uploads a wristband log to the server's /api endpoint as a zip file in one multipart POST,
 * running on the injected dispatcher. The form carries the operation code, the sensor and type ids
 * and the caller's access id. The zip part is built by appendZipArchive. Upload progress is
 * reported as a percentage, and the response code is passed to the access provider before the
 * parsed response is returned.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.AccessProvider
import com.syraren.healbesdk.serverApi.ReadableStream
import com.syraren.healbesdk.serverApi.research.ResearchService
import com.syraren.healbesdk.serverApi.research.UploadLogResponse
import com.syraren.healbesdk.utils.Logger
import io.ktor.client.HttpClient
import io.ktor.client.features.onUpload
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.utils.io.core.buildPacket
import io.ktor.utils.io.core.writeFully
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

private const val TAG = "KtorResearchService"

class KtorResearchService(
    private val ktorClient: HttpClient,
    private val accessProvider: AccessProvider,
    private val dispatcher: CoroutineDispatcher
) : ResearchService {
    /**
     * Suspends until the server answers, and any failure is logged and rethrown unchanged, so
     * callers still see the original exception.
     */
    override suspend fun uploadWristbandLog(
        sensorId: String,
        type: Int,
        readableStream: ReadableStream,
        fileName: String,
        uploadListener: (Int) -> Unit
    ): UploadLogResponse = withContext(dispatcher) {
        try {
            return@withContext ktorClient.request<UploadLogResponse> {
                method = HttpMethod.Post
                body = MultiPartFormDataContent(
                    formData {
                        // The server picks the operation from this numeric field, since the URL
                        // here is only the generic /api path.
                        append("request", RequestCodes.REQUEST_UPLOAD_LOG)
                        append("sensor_id", sensorId)
                        append("type_id", type)
                        append("access_id", accessProvider.accessId)
                        appendZipArchive(readableStream, fileName)
                    }
                )
                url("/api")
                // The percentage is measured against the stream length: 512 bytes sent of a
                // 2048-byte stream gives 25.
                onUpload { bytesSentTotal: Long, contentLength: Long ->
                    uploadListener((bytesSentTotal / readableStream.length.toDouble() * 100.0).roundToInt())
                }
            }.also {
                // Runs only when a response was parsed, so the access provider can act on an error
                // code before the result reaches the caller.
                accessProvider.logoutWhenError(it.responseCode)
            }
        } catch (ex: Exception) {
            Logger.log(TAG, ex)
            throw ex
        }
    }

    /**
     * Adds the log as a form part named file, typed as a zip and labelled with fileName.
     */
    private fun FormBuilder.appendZipArchive(stream: ReadableStream, fileName: String) {
        val headersBuilder = HeadersBuilder().apply {
            append(HttpHeaders.ContentType, ContentType.Application.Zip.toString())
        }
        append(HttpHeaders.ContentLength, stream.length.toLong())
        headersBuilder.append(HttpHeaders.ContentDisposition, "filename=$fileName")

        // The whole stream is read into memory and written into one packet, so the part holds the
        // stream's full contents at once.
        appendInput("file", headersBuilder.build()) {
            // the input has to be built synchronously, so the stream is read blocking
            buildPacket { runBlocking { writeFully(stream.readAll().asByteArray()) } }
        }
    }
}
