/*
 * Posts sensor records as JSON to "/api": they are grouped by sensorId, wrapped with requestCode
 * and the access id in an UploadRequest, and sent through a client configured with the given
 * serializer. The response code is passed to logoutWhenError before the response is returned, and
 * failures are logged and rethrown.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import com.syraren.healbesdk.serverApi.periodicData.entity.DataGroup
import com.syraren.healbesdk.serverApi.periodicData.entity.EventNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord
import com.syraren.healbesdk.utils.Logger
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.KSerializer

internal suspend fun KtorDataService.uploadEventsPost(
    requestCode: Int,
    data: List<NetworkRecord>,
    resync: Boolean,
    serializer: KSerializer<*>
): StatusResponse {
    try {
    // One group per sensor; on resync each group carries its earliest record timestamp
    val groups = data
        .groupBy { it.sensorId }
        .map { (key, g) -> DataGroup(key, g, if (resync) g.minByOrNull { it.recordTimestamp }?.recordTimestamp else null) }

        // Example: records of sensor A at times 5 and 3 and of sensor B at time 7 give 2 groups;
        // with resync A carries 3 and B carries 7, without it both carry null.
        print("From ${data.size} ${EventNetwork::class.simpleName ?: ""}, created ${groups.size} groups${if (resync) " with resync" else ""}: $groups")

    val request = UploadRequest(requestCode, groups, accessProvider.accessId)
        val client = ktorClient.config(UploadAnxietiesClientConfig(UploadRequest.serializer(serializer)))
        val response = try {
            client.post<StatusResponse>(path = "/api", body = request) {
                contentType(ContentType.Application.Json)
            }
        } finally {
            // This sits in finally so the derived client is completed even when the post throws.
            client.completeJob()
        }
        return response.also {
                accessProvider.logoutWhenError(it.responseCode)
    }
    } catch (e: Exception) {
        Logger.log("KtorDataService", e)
        throw e
    }
}
