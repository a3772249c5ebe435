/*
 * Implements DevicesService by POSTing JSON request objects to the single path "/api". Each
 * request object carries the access id taken from accessProvider in its body rather than in a
 * header. The public methods run on the injected dispatcher, and exceptions are logged and
 * rethrown unchanged. Any reply that is a CoreResponse has its responseCode forwarded to
 * accessProvider.logoutWhenError.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.AccessProvider
import com.syraren.healbesdk.serverApi.CoreResponse
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.devices.DevicesService
import com.syraren.healbesdk.serverApi.devices.GetWristbandResponse
import com.syraren.healbesdk.serverApi.devices.entity.PhoneNetwork
import com.syraren.healbesdk.serverApi.devices.entity.WristbandNetwork
import com.syraren.healbesdk.serverApi.internal.requests.GetWristbandRequest
import com.syraren.healbesdk.serverApi.internal.requests.RegisterWristbandRequest
import com.syraren.healbesdk.serverApi.internal.requests.ResetPinRequest
import com.syraren.healbesdk.serverApi.internal.requests.UpdatePhonesRequest
import com.syraren.healbesdk.utils.Logger
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

private const val TAG = "KtorDeviceService"

/**
 * The client is used as given, with no extra config applied, unlike KtorDataService.
 */
internal class KtorDeviceService(
    @PublishedApi
    internal val ktorClient: HttpClient,
    @PublishedApi
    internal val accessProvider: AccessProvider,
    private val dispatcher: CoroutineDispatcher
) : DevicesService {

    /**
     * Request is bounded by BodyAccessId and sent as the JSON body. also returns the decoded
     * response unchanged after the logout check, which runs only for CoreResponse replies.
     */
    private suspend inline fun <reified Request : BodyAccessId, reified Response> post(id: Request): Response =
        ktorClient.post<Response>(path = "/api", body = id) {
            contentType(ContentType.Application.Json)
        }.also {
            if (it is CoreResponse) accessProvider.logoutWhenError(it.responseCode)
        }

    /**
     * Registers a wristband to the account.
     *
     * @return status of request
     */
    override suspend fun registerWristband(network: WristbandNetwork): StatusResponse =
        withContext(dispatcher) {
            // The wristband and the current access id are wrapped in one RegisterWristbandRequest.
            try {
                post<RegisterWristbandRequest, StatusResponse>(
                    id = RegisterWristbandRequest(
                        wristband = network,
                        accessId = accessProvider.accessId
                    )
                )
            } catch (e: Exception) {
                Logger.log("KtorDeviceService", e)
                throw e
            }
        }

    /**
     * Gets the wristband registered to the account.
     *
     * @return wristband response
     */
    override suspend fun getWristband(): GetWristbandResponse =
        withContext(dispatcher) {
            // The request body carries only the access id.
            try {
                post<GetWristbandRequest, GetWristbandResponse>(
                    id = GetWristbandRequest(accessId = accessProvider.accessId)
                )
            } catch (e: Exception) {
                Logger.log("KtorDeviceService", e)
                throw e
            }
        }

    /**
     * Resets the wristband pin.
     *
     * @return status of request
     */
    override suspend fun resetPin(pin: String): StatusResponse =
        resetPinFlow(ResetPinRequest(pin, accessProvider.accessId))

    /**
     * Resets the wristband pin.
     *
     * @return status of request
     */
    override suspend fun resetPin(pin: String, newPin: String): StatusResponse =
        resetPinFlow(ResetPinRequest(pin, newPin, accessProvider.accessId))

    /**
     * Both resetPin overloads build their ResetPinRequest, reading the access id, before this
     * switches to the dispatcher. They share this single post, log and rethrow path.
     */
    private suspend fun resetPinFlow(request: ResetPinRequest): StatusResponse =
        withContext(dispatcher) {
            try {
                post<ResetPinRequest, StatusResponse>(request)
            } catch (e: Exception) {
                Logger.log("KtorDeviceService", e)
                throw e
            }
        }

    /**
     * update phone information of account watch
     *
     * @return status of request
     */
    override suspend fun updatePhoneInfo(
        network: PhoneNetwork
    ): StatusResponse =
        withContext(dispatcher) {
            // The phone data and the access id are wrapped together in an UpdatePhonesRequest.
            try {
                post<UpdatePhonesRequest, StatusResponse>(
                    id = UpdatePhonesRequest(
                        data = network,
                        accessId = accessProvider.accessId
                    )
                )
            } catch (e: Exception) {
                Logger.log("KtorDeviceService", e)
                throw e
            }
        }
}
