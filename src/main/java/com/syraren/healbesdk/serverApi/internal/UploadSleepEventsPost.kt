/*
 * Uploads sleep event records to the server. Records are grouped by sensor and wrapped with the
 * access id into an upload request. The request is posted as JSON through a client derived from
 * the service's shared one, set up with a serializer for that request type. The derived client is
 * completed after each call, and the response code goes to the access provider's logout check. Any
 * exception is logged and rethrown.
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

class UploadSleepEventsPost(
    private val requestCode: Int,
    private val data: List<NetworkRecord>,
    private val resync: Boolean,
    private val service: KtorDataService,
    private val serializer: KSerializer<NetworkRecord>
) {
    suspend operator fun invoke(): StatusResponse {
        try {
            // One group per sensor; on resync the group carries its earliest record timestamp
            val groups = data.groupBy { it.sensorId }.map { (sensorId, records) ->
                DataGroup(
                    sensorId,
                    records,
                    if (resync) records.minOfOrNull { it.recordTimestamp } else null
                )
            }
            print(run {
                val resyncHint = if (resync) " with resync" else ""
                "From ${data.size} ${EventNetwork::class.simpleName.orEmpty()}, created ${groups.size} groups$resyncHint: $groups"
            })
            val requestBody = UploadRequest(requestCode, groups, service.accessProvider.accessId)
            val client =
                service.ktorClient.config(KtorDataServiceUploadSleepEventsPost11(UploadRequest.serializer(serializer) as KSerializer<UploadRequest<*>>))
            val result: StatusResponse = try {
                client
                    .post(path = "/api", body = requestBody) {
                        contentType(ContentType.Application.Json)
                    }
            } finally {
                // Completing the derived client's job in finally releases it whether the post
                // succeeds or throws.
                client.completeJob()
            }
            // This runs only when a response arrives, so a request that throws skips the logout
            // check.
            service.accessProvider.logoutWhenError(result.responseCode)
            return result
        } catch (e: Exception) {
            Logger.log("KtorDataService", e)
            throw e
        }
    }

}
