/*
 * Sends a batch of meal records to the server as one upload request and returns the server's
 * status. Records are grouped by sensorId, and each group becomes a DataGroup. The groups, the
 * request code and the access id form an UploadRequest, which is posted as JSON to "/api" on a
 * client configured with a serializer for that request. After a response, its code goes to the
 * access provider and the response is returned. Any exception is logged and thrown again.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import com.syraren.healbesdk.serverApi.periodicData.entity.DataGroup
import com.syraren.healbesdk.serverApi.periodicData.entity.MealNetwork
import com.syraren.healbesdk.utils.Logger

import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.serialization.KSerializer

internal class UploadMealsPostAction(val requestCode: Int,
                                     val data: List<MealNetwork>,
                                     val resync: Boolean,
                                     val service: KtorDataService,
                                     val serializer: KSerializer<*>
) {
    suspend operator fun invoke(): StatusResponse {
        try {
            // groupBy keeps sensors in the order they first appear; empty data yields no groups,
            // so an empty list is still uploaded.
            val groups: Map<String, List<MealNetwork>> = data.groupBy { it.sensorId }
            // on resync each group carries the earliest timestamp of its records
            val resyncData = groups.map { (sensorId, records) ->
                DataGroup<MealNetwork>(
                    sensorId,
                    records,
                    if (resync) records.map { it.recordTimestamp }.minOrNull() else null
                )
            }

            print("From ${data.size} ${MealNetwork::class.simpleName.orEmpty()}, created ${resyncData.size}" +
                " groups${if (resync) " with resync" else ""}: $resyncData")
            val request = UploadRequest(requestCode, resyncData, service.accessProvider.accessId)
            // config builds a separate client from the service's client plus UploadConfigBlock, so
            // the serializer applies to this upload only.
            val client = service
                .ktorClient.config(
                    UploadConfigBlock(
                        UploadRequest.serializer(serializer)
                    )
                )
            val result: StatusResponse = try {
                client.post<StatusResponse>(path = "/api", body = request) {
                    contentType(ContentType.Application.Json)
                }
            } finally {
                // Runs whether post returns or throws, so the derived client's job is always
                // completed.
                client.completeJob()
            }
            // Reached only after a successful post; a thrown error skips straight to the catch.
            service.accessProvider.logoutWhenError(result.responseCode)
            return result
        } catch (e: Exception) {
            // Logged under the "KtorDataService" tag and rethrown, so callers still receive the
            // failure.
            Logger.log("KtorDataService", e)
            throw e
        }
    }
}
