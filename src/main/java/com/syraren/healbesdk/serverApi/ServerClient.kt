/*
 * ServerClient hands out lazily built service objects that send their requests through Ktor CIO
 * HTTP clients. One shared client targets endpoint and backs the avatar, user, data, firmware and
 * device services. A second client targets weightEndpoint and backs the weight service. Changing
 * either endpoint closes that endpoint's cached client and drops the services built on it, so the
 * next property read rebuilds them against the new URL. The research service is an exception: it
 * is given its own newly created client rather than the shared one, and every client decodes JSON
 * with the settings from createJsonSerializer.
 */
package com.syraren.healbesdk.serverApi

import com.syraren.healbesdk.serverApi.avatar.AvatarService
import com.syraren.healbesdk.serverApi.devices.DevicesService
import com.syraren.healbesdk.serverApi.firmware.FirmwareService
import com.syraren.healbesdk.serverApi.internal.KtorAvatarService
import com.syraren.healbesdk.serverApi.internal.KtorDataService
import com.syraren.healbesdk.serverApi.internal.KtorDeviceService
import com.syraren.healbesdk.serverApi.internal.KtorFirmwareService
import com.syraren.healbesdk.serverApi.internal.KtorResearchService
import com.syraren.healbesdk.serverApi.internal.KtorUserService
import com.syraren.healbesdk.serverApi.internal.KtorWeightService
import com.syraren.healbesdk.serverApi.periodicData.DataService
import com.syraren.healbesdk.serverApi.research.ResearchService
import com.syraren.healbesdk.serverApi.user.UserService
import com.syraren.healbesdk.serverApi.weight.WeightService
import com.syraren.healbesdk.utils.Logger as SyrarenLogger

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.engine.cio.CIO
import io.ktor.client.features.HttpTimeout
import io.ktor.client.features.defaultRequest
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.features.logging.LogLevel
import io.ktor.client.features.logging.Logger
import io.ktor.client.features.logging.Logging
import io.ktor.http.URLBuilder
import io.ktor.http.pathComponents
import io.ktor.http.takeFrom

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

private const val DEFAULT_ENDPOINT = "https://api.syraren.com/"
private const val DEFAULT_WEIGHT_ENDPOINT = "https://api20.syraren.com/"

class ServerClient(
    private val accessProvider: AccessProvider,
    private val dispatcher: CoroutineDispatcher,
    private val isLoggingEnabled: Boolean = false
) {

    /**
     * Assigning ktor = null goes through ktor's setter, which closes the old client. The services
     * still hold that closed client, so each one is cleared here too and rebuilt on its next read.
     */
    var endpoint: String = DEFAULT_ENDPOINT
        set(value) {
            field = value
            ktor = null
            _avatarService = null
            _userService = null
            _dataService = null
            _firmwareService = null
            _devicesService = null
            _researchService = null
        }

    /**
     * This mirrors the endpoint setter, but only for the weight client and the service that uses
     * it.
     */
    var weightEndpoint = DEFAULT_WEIGHT_ENDPOINT
        set(value) {
            field = value
            weightKtor = null
            _weightService = null
        }

    /**
     * The getter builds a client on the first read after the field is cleared, so a read never
     * yields null. The setter closes whatever client was held before, which makes setting null the
     * way to release the cached client.
     */
    private var ktor: HttpClient? = null
        get() = field ?: createKtor(endpoint, true).also { field = it }
        set(value) {
            field?.close()
            field = value
        }

    private var _avatarService: AvatarService? = null
    val avatarService: AvatarService
        get() {
            if (_avatarService == null) {
                // The ktor getter creates a client on demand, so the !! here cannot fail.
                _avatarService = KtorAvatarService(ktor!!, accessProvider, dispatcher)
            }
            return _avatarService!!
        }

    private var _userService: UserService? = null
    val userService: UserService
        get() {
            if (_userService == null) {
                _userService = KtorUserService(ktor!!, accessProvider, dispatcher)
            }
            return _userService!!
        }

    private var _dataService: DataService? = null
    val dataService: DataService
        get() {
            if (_dataService == null) {
                _dataService = KtorDataService(ktor!!, accessProvider, dispatcher)
            }
            return _dataService!!
        }

    private var _weightService: WeightService? = null
    val weightService: WeightService
        get() {
            if (_weightService == null) {
                // weightKtor is built with needEncodeDefaults false, so properties still at their
                // default values are left out of weight request bodies.
                _weightService = KtorWeightService(weightKtor!!, accessProvider, dispatcher)
            }
            return _weightService!!
        }

    // Weights and weight goals are read by these names; one service serves both.
    val weight: WeightService
        get() = weightService

    val weightGoals: WeightService
        get() = weightService

    private var weightKtor: HttpClient? = null
        get() = field ?: createKtor(weightEndpoint, false).also { field = it }
        set(value) {
            field?.close()
            field = value
        }

    private var _firmwareService: FirmwareService? = null
    val firmwareService: FirmwareService
        get() {
            if (_firmwareService == null) {
                _firmwareService = KtorFirmwareService(ktor!!, accessProvider, dispatcher)
            }
            return _firmwareService!!
        }

    private var _devicesService: DevicesService? = null
    val deviceService: DevicesService
        get() {
            if (_devicesService == null) {
                _devicesService = KtorDeviceService(ktor!!, accessProvider, dispatcher)
            }
            return _devicesService!!
        }

    private var _researchService: ResearchService? = null
    val researchService: ResearchService
        get() {
            if (_researchService == null) {
                // This calls createKtor directly instead of reading ktor, so the research service
                // gets a separate client that uses the endpoint value at its first access. The
                // endpoint setter's ktor = null does not close this client.
                _researchService = KtorResearchService(createKtor(endpoint, true), accessProvider, dispatcher)
            }
            return _researchService!!
        }


    /**
     * requestTimeout defaults to 30000 ms. A null connectTimeout leaves the connect timeout unset
     * in HttpTimeout.
     */
    private fun createKtor(
        baseUrl: String,
        needEncodeDefaults: Boolean,
        requestTimeout: Long? = 30000,
        connectTimeout: Long? = null
    ): HttpClient {

        return HttpClient(CIO) {
            install(HttpTimeout) {
                connectTimeoutMillis = connectTimeout
                requestTimeoutMillis = requestTimeout
            }
            // LogLevel.ALL sends headers and bodies to the SDK logger under the tag
            // "ServerClient", and only when logging was enabled at construction.
            if (isLoggingEnabled) {
                install(Logging) {
                    logger = object : Logger {
                        override fun log(message: String) {
                            SyrarenLogger.log("ServerClient", message)
                        }
                    }
                    level = LogLevel.ALL
                }
            }

            // Resolve the request path against the base URL
            defaultRequest {
                // The path a service gave is saved first, because takeFrom replaces the protocol,
                // host and path with those of baseUrl. pathComponents then appends the saved
                // segments, so a base whose path is /api/ plus a request path of users/me yields
                // /api/users/me.
                val path = url.encodedPath
                url.takeFrom(URLBuilder(baseUrl))
                url.pathComponents(path)
            }
            installJsonFeature(needEncodeDefaults)
        }
    }
}

/**
 * explicitNulls = false leaves null properties out when encoding and reads missing nullable fields
 * as null. ignoreUnknownKeys lets responses carry extra fields. The block runs last, so a caller
 * can override any of these settings.
 */
fun createJsonSerializer(needEncodeDefaults: Boolean = true, block: (JsonBuilder.() -> Unit)? = null) = Json {
    prettyPrint = true
    isLenient = true
    encodeDefaults = needEncodeDefaults
    ignoreUnknownKeys = true
    explicitNulls = false

    block?.invoke(this)
}

fun <T : HttpClientEngineConfig> HttpClientConfig<T>.installJsonFeature(needEncodeDefaults: Boolean = true) {
    install(JsonFeature) {
        // Each client gets its own Json instance built with the flag its caller passed.
        val serialized = createJsonSerializer(needEncodeDefaults)
        serializer = KotlinxSerializer(serialized)
    }
}
