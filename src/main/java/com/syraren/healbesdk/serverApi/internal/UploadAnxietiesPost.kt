/*
 * Groups network records by sensor id and posts them as one JSON upload request to "/api". With
 * resync on, each group also carries its earliest record timestamp. A separate client is derived
 * from ktorClient through UploadAnxietiesClientConfig, which registers the caller's serializer for
 * UploadRequest. That client's job is completed after the post, whether the post succeeds or
 * throws. The response code goes to accessProvider.logoutWhenError before the response is
 * returned, and any exception is logged and rethrown.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import com.syraren.healbesdk.serverApi.periodicData.entity.AnxietyNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.DataGroup
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord
import com.syraren.healbesdk.utils.Logger
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.KSerializer

internal suspend fun KtorDataService.uploadAnxietiesPost(
    requestCode: Int,
    records: List<NetworkRecord>,
    withResync: Boolean,
    serializerModule: KSerializer<*>
): StatusResponse {
    try {
        // 1. Group by sensor id
        val groups = records.groupBy { it.sensorId }.map { entry ->
            DataGroup(
                entry.key,
                entry.value,
                if (withResync) entry.value.minOfOrNull { it.recordTimestamp } else null
            )
        }
        print("From ${records.size} ${AnxietyNetwork::class.simpleName ?: ""}, " +
                "created ${groups.size} groups" +
                "${if (withResync) " with resync" else ""}: $groups")
        // 2. Upload
        val request = UploadRequest(requestCode, groups, accessProvider.accessId)
        val uploadClient = ktorClient.config(UploadAnxietiesClientConfig(UploadRequest.serializer(serializerModule)))
        val response = try {
            uploadClient.post<StatusResponse>(path = "/api", body = request) {
                contentType(ContentType.Application.Json)
            }
        } finally {
            uploadClient.completeJob()
        }
        accessProvider.logoutWhenError(response.responseCode)
        return response
    } catch (e : Exception) {
        Logger.log("KtorDataService", e)
        throw e
    }
}
