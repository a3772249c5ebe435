/*
 * Fetches firmware data from the server over a Ktor HttpClient, running every call on the injected
 * dispatcher. A check posts a JSON request, built from the wristband network and the access
 * provider's id, then hands the response code to the access provider before returning the parsed
 * response. A download fetches an arbitrary URL and wraps the response body channel in a readable
 * stream bound to the same dispatcher. Both calls log any exception and rethrow it.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.AccessProvider
import com.syraren.healbesdk.serverApi.ReadableStream
import com.syraren.healbesdk.serverApi.devices.entity.WristbandNetwork
import com.syraren.healbesdk.serverApi.firmware.FirmwareCheckResponse
import com.syraren.healbesdk.serverApi.firmware.FirmwareService
import com.syraren.healbesdk.serverApi.internal.requests.FirmwareCheckRequest
import com.syraren.healbesdk.utils.Logger
import io.ktor.client.HttpClient
import io.ktor.client.call.receive
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.takeFrom
import io.ktor.utils.io.ByteReadChannel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

private const val TAG = "KtorFirmwareService"

internal class KtorFirmwareService(
        internal val ktorClient: HttpClient,
        internal val accessProvider: AccessProvider,
        private val dispatcher: CoroutineDispatcher

) : FirmwareService {

    override suspend fun checkAvailableFirmwares(network: WristbandNetwork) =
        withContext(dispatcher) {
            try {
                val req = FirmwareCheckRequest(network, accessProvider.accessId)
                val resp = ktorClient.post<FirmwareCheckResponse>(path = "/api", body = req) {
                    contentType(ContentType.Application.Json)
                }
                // The code is passed on before the response is returned, so the access provider
                // sees every successful reply.
                accessProvider.logoutWhenError(resp.responseCode);
                resp
            } catch (e: Exception) {
                Logger.log(TAG, e)
                // Rethrown so callers still see the failure; logging does not replace error
                // handling.
                throw e
            }
        }

    override suspend fun downloadFirmware(url: String) =
            withContext(dispatcher) {
                try {
                    ktorClient.get<HttpResponse> {
                        this.url.takeFrom(url)
                    }.receive<ByteReadChannel>().let {
                        KtorReadableStream(it, dispatcher)
                    }
                } catch (e: Exception) {
                    Logger.log(TAG, e)
                    throw e
                }
            }
}
