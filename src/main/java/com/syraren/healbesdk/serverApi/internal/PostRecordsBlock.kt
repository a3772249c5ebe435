/*
 * Posts a list of records as one upload. The records are grouped by sensor id and wrapped with the
 * access id in an UploadRequest. That request is sent as JSON through a client configured from
 * ktorClient for the record's serializer. The client's job is completed after the request, whether
 * it succeeds or throws. A CoreResponse reply has its response code passed to logoutWhenError, and
 * any exception is logged and rethrown.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.CoreResponse
import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import com.syraren.healbesdk.serverApi.periodicData.entity.DataGroup
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord
import com.syraren.healbesdk.utils.Logger
import io.ktor.client.HttpClient
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.serialization.KSerializer

internal suspend inline fun <reified T : NetworkRecord, reified Response> KtorDataService.postRequest(
    requestCode: Int,
    data: List<T>,
    resync: Boolean,
    serializer: KSerializer<T>
): Response {
    return try {
        // Groups keep the order in which each sensor id first appears. With resync, each group
        // carries its earliest timestamp: sensor A at 5 and 3 plus B at 7 gives A with 3 and B
        // with 7. Without resync, each group carries null.
        val groups: List<DataGroup<T>> = data
            .groupBy { it.sensorId }
            .map { (sensorId, records) ->
                DataGroup(
                    sensorId,
                    records,
                    if (resync && records.isNotEmpty()) {
                        records.minOf { it.recordTimestamp }
                    } else {
                        null
                    }
                )
            }
        print(
            "From ${data.size} ${T::class.simpleName ?: ""}, " +
                "created ${groups.size} groups${if (resync) " with resync" else ""}: $groups"
        )
        val request = UploadRequest(requestCode, groups, accessProvider.accessId)
        // config builds a separate client on the same engine, whose JSON setup encodes
        // UploadRequest with the given record serializer.
        val uploadClient = ktorClient.config(UploadConfigBlock(UploadRequest.serializer(serializer)))
        try {
            uploadClient
            .request<Response> {
                url("http", "localhost", 0, "/api")
                method = HttpMethod.Post
                body = request
                contentType(ContentType.Application.Json)
            }.also {
                if (it is CoreResponse) {
                    accessProvider.logoutWhenError(it.responseCode)
                }
            }
        } finally {
            uploadClient.completeJob()
        }
    } catch (e: Exception) {
        // Rethrown after logging so callers still see the failure.
        Logger.log("KtorDataService", e)
        throw e
    }
}

/**
 * Completes the own job of a client made by config once its post is done, so the engine it shares
 * keeps no finished clients. close() would close that shared engine too, since config hands on
 * the engine's ownership.
 */
internal fun HttpClient.completeJob() {
    (coroutineContext[Job] as? CompletableJob)?.complete()
}
