/*
 * Uploads records to "/api" for a KtorDataService as one UploadRequest, with the records grouped
 * by sensorId. It builds a request client, derived from the service's client, whose JSON
 * serializer maps UploadRequest contextually to a serializer made from the caller's element
 * serializer. The reply is decoded as StatusResponse and its code passed to logoutWhenError. That
 * client's job is completed whether or not the call succeeds. Any exception is logged and
 * rethrown.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import com.syraren.healbesdk.serverApi.periodicData.entity.DataGroup
import com.syraren.healbesdk.serverApi.periodicData.entity.EventNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord
import com.syraren.healbesdk.utils.Logger
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.call.receive
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule

/**
 * requestCode goes straight into the body, and resync decides whether each group gets a timestamp.
 */
internal suspend fun KtorDataService.uploadSystemEventsPost(requestCode: Int,
                                                           data: List<NetworkRecord>,
                                                           resync: Boolean,
                                                           resultDataSerializer: KSerializer<*>): StatusResponse {
    return try {
        // groupBy keeps the first-seen order of sensor ids and the record order within each group.
        // For sensor ids A, B, A the result is two groups: A with two records, then B with one.
        val groups = data
                .groupBy { it.sensorId }
                .map { (sensorId, packs) ->
                    // on resync each group carries the earliest record timestamp
                    val ts: Long? = if (resync) packs.minOfOrNull { it.recordTimestamp } else null
                    // groupBy never yields an empty group, so ts is non-null whenever resync is
                    // true. For example, timestamps 300 and 100 give 100.
                    DataGroup(sensorId, packs, ts)
                }
        // The label always comes from EventNetwork, whatever record type was passed in.
        val optName = EventNetwork::class.simpleName ?: ""
        val optResync = if (resync) " with resync" else ""
        // Printed to standard output, including every group's toString.
        print("From ${data.size} $optName, created ${groups.size} groups$optResync: $groups")
        val body = UploadRequest(requestCode = requestCode, dataGroups = groups, accessId = accessProvider.accessId)
        // The serializer is built for the caller's result type and registered contextually below,
        // so the body encodes UploadRequest with it.
        val requestSerializer = UploadRequest.serializer(resultDataSerializer)
        // The contextual serializer is installed on this derived client only.
        val client = ktorClient.config {
            install(JsonFeature) {
                serializer = KotlinxSerializer(Json {
                    serializersModule = SerializersModule {
                        contextual(UploadRequest::class) { requestSerializer }
                    }
                })
            }
        }
        // The body is the UploadRequest object itself; the JSON feature installed above encodes
        // it.
        val builder = HttpRequestBuilder().apply {
            url("http", "localhost", 0, "/api")
            method = HttpMethod.Post
            this.body = body
            contentType(ContentType.Application.Json)
        }
        try {
            // apply keeps the decoded StatusResponse as the result after its code has been passed
            // to logoutWhenError.
            HttpStatement(builder, client).receive<StatusResponse>().apply {
                accessProvider.logoutWhenError(responseCode)
            }
        } finally {
            // Runs whether receive returns or throws, so the derived client's job is completed on
            // both paths.
            client.completeJob()
        }
    } catch (e: Exception) {
        // The exception is rethrown unchanged after logging.
        Logger.log("KtorDataService", e)
        throw e
    }
}
