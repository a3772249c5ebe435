/*
 * Sends network records as one JSON POST. Records are grouped by sensor into DataGroup entries and
 * wrapped in an UploadRequest with the code version and the access id. The request goes through a
 * derived Ktor client whose JSON feature knows the caller's UploadRequest serializer. The reply's
 * response code is passed to the access provider's logoutWhenError before the StatusResponse is
 * returned, and any exception is logged and rethrown.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.createJsonSerializer
import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import com.syraren.healbesdk.serverApi.periodicData.entity.DataGroup
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord
import com.syraren.healbesdk.serverApi.periodicData.entity.ShortSummaryNetwork
import com.syraren.healbesdk.utils.Logger
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.modules.SerializersModule

internal suspend fun uploadShortSummariesPost1(
    codeVersion: Int,
    items: List<NetworkRecord>,
    shouldResync: Boolean,
    service: KtorDataService,
    serializerModule: KSerializer<Any>,
): StatusResponse {
    try {
        // groupBy keeps the order in which sensor ids first appear, so records with ids A, B, A
        // give two groups, with A holding the first and third records. A group is never empty, so
        // the resync start is never null when shouldResync is set. An empty items list yields no
        // groups.
        val dataGroups = items
            .groupBy { r -> r.sensorId }
            .map { entry ->
                DataGroup(
                    entry.key,
                    entry.value,
                    // on resync each sensor group starts from its earliest record
                    if (shouldResync) entry.value.minOfOrNull { r -> r.recordTimestamp } else null
                )
            }
        print("From ${items.size} ${ShortSummaryNetwork::class.simpleName ?: ""}, created ${dataGroups.size} groups${if (shouldResync) " with resync" else ""}: $dataGroups")
        val uploadRequest = UploadRequest(
            codeVersion,
            dataGroups,
            service.accessProvider.accessId,
        )

        // The cast gives the serializer the star-projected UploadRequest type, because contextual
        // below needs the registered class and its serializer to share one type.
        @Suppress("UNCHECKED_CAST")
        val requestSerializer = UploadRequest.serializer(serializerModule) as KSerializer<UploadRequest<*>>
        // config builds a separate client from ktorClient's settings with JSON added, so the
        // shared client keeps its own setup while this one gets the upload serializer.
        val client = service.ktorClient.config {
            install(JsonFeature) {
                serializer = KotlinxSerializer(
                    createJsonSerializer {
                        serializersModule = SerializersModule {
                            contextual(UploadRequest::class, requestSerializer)
                        }
                    }
                )
            }
        }
        val builder = HttpRequestBuilder().apply {
            url("http", "localhost", 0, "/api")
            method = HttpMethod.Post
            body = uploadRequest
            contentType(ContentType.Application.Json)
        }

        try {
            // receive sends the request and decodes the body as StatusResponse, and
            // logoutWhenError then sees every decoded response code before it is returned.
            return HttpStatement(builder, client)
                .receive<StatusResponse>()
                .also { response ->
                    service.accessProvider.logoutWhenError(response.responseCode)
                }
        } finally {
            // Runs on success and on failure alike, so the job of the derived client is completed
            // whichever way the call ends.
            client.completeJob()
        }
    } catch (ex: Exception) {
        // The exception is logged here and then rethrown, so the caller still sees the failure.
        Logger.log("KtorDataService", ex)
        throw ex
    }
}
