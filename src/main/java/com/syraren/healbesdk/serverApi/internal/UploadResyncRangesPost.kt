/*
 * Groups network records by sensor, wraps them in an upload request with the access provider's
 * access id, and posts it as JSON through a client derived from the service's Ktor client. That
 * client's JSON setup comes from UploadShortSummariesConfig, which makes the supplied serializer
 * the contextual one for UploadRequest. After the post, the derived client's job is completed and
 * the response code goes to logoutWhenError on the access provider. Any exception is logged and
 * rethrown.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import com.syraren.healbesdk.serverApi.periodicData.entity.DataGroup
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord
import com.syraren.healbesdk.serverApi.periodicData.entity.ResyncRangeNetwork
import com.syraren.healbesdk.utils.Logger
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.KSerializer

internal class UploadResyncRangesPost(
    private val requestCode: Int,
    private val data: List<NetworkRecord>,
    private val resync: Boolean,
    private val service: KtorDataService,
    private val serializer: KSerializer<*>
) {
    suspend operator fun invoke(): StatusResponse {
        return try {
            // On resync each sensor group carries the earliest record timestamp
            val dataGroups = data.groupBy { it.sensorId }.map { (sensorId, records) ->
                val timestamp = if (resync) records.minOfOrNull { it.recordTimestamp } else null
                DataGroup(
                    sensorId,
                    records,
                    timestamp
                )
            }

            print(
                "From ${data.size} ${ResyncRangeNetwork::class.simpleName ?: ""}, " +
                        "created ${dataGroups.size} groups" +
                        (if (resync) " with resync" else "") +
                        ": $dataGroups"
            )

            val uploadRequest = UploadRequest(
                requestCode,
                dataGroups,
                service.accessProvider.accessId
            )

            // config builds a separate client from the shared one's settings plus this block, so
            // the shared client's serializer is not changed.
            val client = service.ktorClient.config(
                UploadShortSummariesConfig(UploadRequest.serializer(serializer))
            )
            val response = try {
                client.post<StatusResponse> {
                    url("http", "localhost", 0, "/api")
                    body = uploadRequest
                    contentType(ContentType.Application.Json)
                }
            } finally {
                // Runs in finally so the derived client's job is completed even when the post
                // throws.
                client.completeJob()
            }
            // also hands back the response unchanged after the code is checked.
            response.also {
                service.accessProvider.logoutWhenError(it.responseCode)
            }
        } catch (e: Exception) {
            Logger.log("KtorDataService", e)
            // Rethrown so callers still see the failure after it is logged.
            throw e
        }
    }
}
