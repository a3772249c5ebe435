/*
 * Groups full summary records by sensor, wraps the groups and the access id in an upload request,
 * and posts it as JSON through a client derived from the service's Ktor client, returning the
 * parsed status response. Any exception is logged and rethrown, so callers still see the failure.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.createJsonSerializer
import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import com.syraren.healbesdk.serverApi.periodicData.entity.DataGroup
import com.syraren.healbesdk.serverApi.periodicData.entity.FullSummaryNetwork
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
import kotlin.reflect.KClass

internal suspend inline fun uploadFullSummariesPost(
    requestCode: Int,
    data: List<FullSummaryNetwork>,
    resync: Boolean,
    service: KtorDataService,
    serializer: KSerializer<FullSummaryNetwork>
): StatusResponse {
    // groupBy keeps the order in which sensors first appear, and when resync is off the third
    // DataGroup argument is null.
    return try {
        // On resync each group carries the earliest timestamp of its records
        val groups = data.groupBy { it.sensorId }
            .map { (key, value) ->
                DataGroup(
                    key,
                    value,
                    if (resync) value.minOfOrNull { record -> record.recordTimestamp } else null
                )
            }

        val clazz = FullSummaryNetwork::class
        // For five records from two sensors with resync on, this reads "From 5 FullSummaryNetwork,
        // created 2 groups with resync: " followed by the groups.
        val log = "From ${data.size} ${clazz.simpleName ?: ""}, " +
                "created ${groups.size} groups${if (resync) " with resync" else ""}: $groups"

        print(log)

        val request = UploadRequest(
            requestCode,
            groups,
            service.accessProvider.accessId
        )

        val requestSerializer = UploadRequest.serializer(serializer)
        // The contextual entry lets the JSON serializer encode the generic UploadRequest, whose
        // type argument is erased at runtime, using the serializer built from the passed element
        // serializer.
        val client = service.ktorClient.config {
            install(JsonFeature) {
                this.serializer = KotlinxSerializer(createJsonSerializer {
                    serializersModule = SerializersModule {
                        // The cast is unchecked because a KClass cannot carry the
                        // FullSummaryNetwork type argument.
                        @Suppress("UNCHECKED_CAST")
                        contextual(
                            UploadRequest::class as KClass<UploadRequest<FullSummaryNetwork>>,
                            requestSerializer
                        )
                    }
                })
            }
        }

        val builder = HttpRequestBuilder().apply {
            url("http", "localhost", 0, "/api")
            method = HttpMethod.Post
            body = request
            contentType(ContentType.Application.Json)
        }

        // The finally block completes the derived client's job whether receive succeeds or throws.
        val response = try {
            HttpStatement(builder, client).receive<StatusResponse>()
        } finally {
            client.completeJob()
        }
        service.accessProvider.logoutWhenError(response.responseCode)
        response
    } catch (e: Exception) {
        Logger.log("KtorDataService", e)
        throw e
    }
}
