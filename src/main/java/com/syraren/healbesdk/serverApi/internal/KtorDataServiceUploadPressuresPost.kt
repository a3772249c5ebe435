/*
 * Groups records by sensor, sends them as one JSON POST through a client built for the given
 * element serializer, and returns the parsed StatusResponse; any exception is logged and rethrown.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import com.syraren.healbesdk.serverApi.periodicData.entity.DataGroup
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord
import com.syraren.healbesdk.serverApi.periodicData.entity.PressureNetwork
import com.syraren.healbesdk.utils.Logger
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.serialization.KSerializer

internal suspend fun KtorDataService.uploadPressuresPost(
    requestCode: Int,
    data: List<NetworkRecord>,
    resync: Boolean,
    serializer: KSerializer<*>
): StatusResponse = try {
    // Groups keep their records in input order; with resync each also carries its earliest
    // recordTimestamp, e.g. sensor A at 5 and 3 gives 3, and since groups are never empty this is
    // never null.
    val uploadData = data.groupBy { it.sensorId }.map { (id, items) ->
        DataGroup(
            id,
            items,
            if (resync) items.minOfOrNull { it.recordTimestamp } else null
        )
    }
    print("From ${data.size} ${PressureNetwork::class.simpleName ?: ""}, created ${uploadData.size} groups${if (resync) " with resync" else ""}: $uploadData")

    val uploadRequest = UploadRequest(
        requestCode,
        uploadData,
        accessProvider.accessId
    )

    // The derived client's JSON serializer must know the generic UploadRequest, so it is built
    // from the element serializer.
    val client = ktorClient.config(uploadResyncRangesClientConfig(UploadRequest.serializer(serializer)))
    val statement = HttpStatement(HttpRequestBuilder().apply {
        url("http", "localhost", 0, "/api")
        method = HttpMethod.Post
        body = uploadRequest
        contentType(ContentType.Application.Json)
    }, client)

    // Executes the request, reads the body and releases the response afterwards
    val response = try {
        statement.receive<StatusResponse>()
    } finally {
        // Completes the derived client's job even when receiving fails.
        client.completeJob()
    }
    accessProvider.logoutWhenError(response.responseCode)
    response
} catch (e: Exception) {
    // Rethrows after logging so callers still see the failure.
    Logger.log("KtorDataService", e)
    throw e
}
