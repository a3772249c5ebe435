/*
 * Uploads a batch of network records in one POST. The records are grouped by sensor and wrapped
 * with the request code and the current access id. The request is sent as JSON to /api through a
 * client copy configured with the given serializer. The response code goes to the access provider
 * before the status is returned, and any exception is logged and rethrown.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import com.syraren.healbesdk.serverApi.periodicData.entity.DataGroup
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord
import com.syraren.healbesdk.serverApi.periodicData.entity.SleepInfoNetwork
import com.syraren.healbesdk.utils.Logger
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.KSerializer

class KtorDataServiceUploadSleepInfosPost(
  private val requestCode: Int,
  private val data: List<NetworkRecord>,
  private val resync: Boolean,
  private val service: KtorDataService,
  private val serializer: KSerializer<*>
) {
  suspend fun invoke(): StatusResponse {
    try {
      // one group per sensor; on resync each group carries its earliest record timestamp
      val dataGroups = data.groupBy { it.sensorId }
        .map { (name, recs) ->
          DataGroup(name, recs, recs.takeIf { resync }?.minOf { it.recordTimestamp })
        }

      val type = SleepInfoNetwork::class.simpleName ?: ""
      val resyncMessage = if (resync) " with resync" else ""
      val message = "From ${data.size} $type, created ${dataGroups.size} groups$resyncMessage: " +
          dataGroups
      print(message)

      val accessId = service.accessProvider.accessId
      val request = UploadRequest(requestCode, dataGroups, accessId)

      val client = service.ktorClient.config(UploadSleepInfosConfig(UploadRequest.serializer(serializer) as KSerializer<UploadRequest<*>>))
      val result = try {
        client.post<StatusResponse>(path = "/api", body = request) { contentType(ContentType.Application.Json) }
      } finally {
        // The configured client copy is completed here whether the post succeeds or throws.
        client.completeJob()
      }
      // This is reached only when a response was parsed; failed requests go to the catch instead.
      service.accessProvider.logoutWhenError(result.responseCode)
      return result
    } catch (e: Exception) {
      Logger.log("KtorDataService", e)
      throw e
    }
  }
}
