/*
 * Implements DataService over Ktor: every download switches to the injected dispatcher and sends a
 * GET through the private get wrapper. That wrapper adds the access id header and the query
 * parameters. When the decoded reply is a LoadResponse with a response code, it passes the code to
 * accessProvider.logoutWhenError. Every upload passes its list, a fixed collection id and an
 * element serializer to post, which runs postRequest on the same dispatcher. Exceptions in the
 * download methods are logged and rethrown unchanged.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.AccessProvider
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.DataService
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.AnxietyNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.EventNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.FullSummaryNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.MealNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord
import com.syraren.healbesdk.serverApi.periodicData.entity.PressureNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.ResyncRangeNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.ShortSummaryNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.SleepEventNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.SleepInfoNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.SystemEventNetwork
import com.syraren.healbesdk.utils.Logger

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer

private const val TAG = "KtorDataService"

/**
 * accessProvider is read on every request for the access id and is also told about error codes;
 * dispatcher is the context every download and upload runs in.
 */
class KtorDataService(
    ktorClient: HttpClient,
    internal val accessProvider: AccessProvider,
    private val dispatcher: CoroutineDispatcher
) : DataService {
    /**
     * config gives a client derived from the injected one with KtorClientHttpConfig applied. The
     * field is internal so the uploadSystemEventsPost extension can use this client and
     * accessProvider.
     */
    internal val ktorClient = ktorClient.config(KtorClientHttpConfig)

    //Ktor.Get/receive Method wrapper
    private suspend inline fun <reified Response> get(
        from: Long?,
        fromTime: Long?,
        toTime: Long?,
        limit: Long?,
        moduleId: Long?,
        sensorId: String?,
        apiString: String
    ): Response {
        // Response is reified, so the Ktor get call deserializes into the concrete type the caller
        // names, for example LoadResponse<MealNetwork>.
        val response = ktorClient.get<Response>(path = apiString) {
            contentType(ContentType.Application.Json)
            // The access id is read while the request is being built, so a changed id takes effect
            // on the next request without rebuilding the client.
            val accessId = accessProvider.accessId
            headers {
                // A blank id sends no accessid header at all rather than an empty one.
                if (!accessId.isBlank()) {
                    append("accessid", accessId)
                }
            }
            // Ktor's parameter adds nothing for a null value, so only the arguments a caller
            // supplies reach the query string. For example, downloadFullSummaries passes from and
            // module_id as null, so at most from_t, to_t, limit and sensor_id appear.
            parameter("from", from)
            parameter("from_t", fromTime)
            parameter("to_t", toTime)
            parameter("limit", limit)
            parameter("sensor_id", sensorId)
            parameter("module_id", moduleId)
        }
        // Try to logout user if response has error code
        if(response is LoadResponse<*>)
            // Only LoadResponse replies are checked; a null responseCode skips the logout call
            // entirely.
            response.responseCode?.let { accessProvider.logoutWhenError(it) }
        // The decoded object is returned as is, whatever its response code.
        return response
    }

    /**
     * Queries /api/getUserActivity with no module_id.
     */
    override suspend fun downloadShortSummaries(
        from: Long?,
        fromTime: Long?,
        toTime: Long?,
        limit: Long?,
        sensorId: String?
    ): LoadResponse<ShortSummaryNetwork> =
        withContext(dispatcher) {
            // CancellationException is an Exception, so a cancelled call is also logged here
            // before being rethrown; callers always see the original exception.
            try {
                get<LoadResponse<ShortSummaryNetwork>>(
                    from,
                    fromTime,
                    toTime,
                    limit,
                    null,
                    sensorId,
                    "/api/getUserActivity"
                )
            } catch (e: Exception) {
                Logger.log("KtorDataService", e)
                throw e
            }
        }

    /**
     * Queries /api/getUserHeartDataInfo with no module_id.
     */
    override suspend fun downloadPressures(
        from: Long?,
        fromTime: Long?,
        toTime: Long?,
        limit: Long?,
        sensorId: String?
    ): LoadResponse<PressureNetwork> =
        withContext(dispatcher) {
            try {
                get<LoadResponse<PressureNetwork>>(
                    from,
                    fromTime,
                    toTime,
                    limit,
                    null,
                    sensorId,
                    "/api/getUserHeartDataInfo"
                )
            } catch (e: Exception) {
                Logger.log("KtorDataService", e)
                throw e
            }
        }

    /**
     * Unlike its siblings, this method takes sensorId before limit and has no from argument, so
     * from is always sent as null and omitted.
     */
    override suspend fun downloadFullSummaries(
        fromTime: Long?,
        toTime: Long?,
        sensorId: String?,
        limit: Long?
    ): LoadResponse<FullSummaryNetwork> =
        withContext(dispatcher) {
            try {
                get<LoadResponse<FullSummaryNetwork>>(
                    null,
                    fromTime,
                    toTime,
                    limit,
                    null,
                    sensorId,
                    "/api/getFullDaySummary"
                )
            } catch (e: Exception) {
                Logger.log("KtorDataService", e)
                throw e
            }
        }

    /**
     * The caller's moduleId is forwarded as module_id to /api/getUserSleepEvent, the endpoint that
     * downloadSleepEvents and downloadSystemEvents also use.
     */
    override suspend fun downloadEvents(
        from: Long?,
        fromTime: Long?,
        toTime: Long?,
        limit: Long?,
        sensorId: String?,
        moduleId: Long
    ): LoadResponse<EventNetwork> =
        withContext(dispatcher) {
            try {
                get<LoadResponse<EventNetwork>>(
                    from,
                    fromTime,
                    toTime,
                    limit,
                    moduleId,
                    sensorId,
                    "/api/getUserSleepEvent"

                )
            } catch (e: Exception) {
                Logger.log("KtorDataService", e)
                throw e
            }
        }

    /**
     * Same endpoint as downloadEvents, with module_id fixed at 1024.
     */
    override suspend fun downloadSleepEvents(
        from: Long?,
        fromTime: Long?,
        toTime: Long?,
        limit: Long?,
        sensorId: String?
    ): LoadResponse<EventNetwork> =
        withContext(dispatcher) {
            try {
                get<LoadResponse<EventNetwork>>(
                    from,
                    fromTime,
                    toTime,
                    limit,
                    1024L,
                    sensorId,
                    "/api/getUserSleepEvent"

                )
            } catch (e: Exception) {
                Logger.log("KtorDataService", e)
                throw e
            }
        }

    override suspend fun downloadSystemEvents(
        from: Long?,
        fromTime: Long?,
        toTime: Long?,
        limit: Long?,
        sensorId: String?
    ): LoadResponse<EventNetwork> =
        withContext(dispatcher) {
            try {
                // Same endpoint as downloadEvents, with module_id fixed at 0. The caller's from
                // value is sent along with the time range and limit.
                get<LoadResponse<EventNetwork>>(
                    from,
                    fromTime,
                    toTime,
                    limit,
                    0L,
                    sensorId,
                    "/api/getUserSleepEvent"

                )
            } catch (e: Exception) {
                Logger.log("KtorDataService", e)
                throw e
            }
        }

    /**
     * Queries /api/getUserSleepInfo with no module_id.
     */
    override suspend fun downloadSleepInfos(
        from: Long?,
        fromTime: Long?,
        toTime: Long?,
        limit: Long?,
        sensorId: String?
    ): LoadResponse<SleepInfoNetwork> =
        withContext(dispatcher) {
            try {
                get<LoadResponse<SleepInfoNetwork>>(
                    from,
                    fromTime,
                    toTime,
                    limit,
                    null,
                    sensorId,
                    "/api/getUserSleepInfo"
                )
            } catch (e: Exception) {
                Logger.log("KtorDataService", e)
                throw e
            }
        }

    /**
     * Meals are fetched from /api/getPeriodMetadata with no module_id.
     */
    override suspend fun downloadMeals(
        from: Long?,
        fromTime: Long?,
        toTime: Long?,
        limit: Long?,
        sensorId: String?
    ): LoadResponse<MealNetwork> =
        withContext(dispatcher) {
            try {
                get<LoadResponse<MealNetwork>>(
                    from,
                    fromTime,
                    toTime,
                    limit,
                    null,
                    sensorId,
                    "/api/getPeriodMetadata"
                )
            } catch (e: Exception) {
                Logger.log("KtorDataService", e)
                throw e
            }
        }

    /**
     * Anxieties are fetched from /api/getSleepDetailedData with no module_id.
     */
    override suspend fun downloadAnxieties(
        from: Long?,
        fromTime: Long?,
        toTime: Long?,
        limit: Long?,
        sensorId: String?
    ): LoadResponse<AnxietyNetwork> =
        withContext(dispatcher) {
            try {
                get<LoadResponse<AnxietyNetwork>>(
                    from,
                    fromTime,
                    toTime,
                    limit,
                    null,
                    sensorId,
                    "/api/getSleepDetailedData"
                )
            } catch (e: Exception) {
                Logger.log("KtorDataService", e)
                throw e
            }
        }

    /**
     * Queries /api/getResyncRanges with no module_id.
     */
    override suspend fun downloadResyncRanges(
        from: Long?,
        fromTime: Long?,
        toTime: Long?,
        limit: Long?,
        sensorId: String?
    ): LoadResponse<ResyncRangeNetwork> =
        withContext(dispatcher) {
            try {
                get<LoadResponse<ResyncRangeNetwork>>(
                    from,
                    fromTime,
                    toTime,
                    limit,
                    null,
                    sensorId,
                    "/api/getResyncRanges"
                )
            } catch (e: Exception) {
                Logger.log("KtorDataService", e)
                throw e
            }
        }


    /**
     * Each upload differs only in the fixed collection id and the element serializer it hands to
     * post; empty lists are passed through unchanged.
     */
    override suspend fun uploadShortSummaries(
        list: List<ShortSummaryNetwork>,
        fromDevice: Boolean
    ): StatusResponse = post(list, fromDevice, 40, ShortSummaryNetwork.serializer())

    override suspend fun uploadPressures(
        list: List<PressureNetwork>,
        fromDevice: Boolean
    ): StatusResponse = post(list, fromDevice, 24, PressureNetwork.serializer())

    override suspend fun uploadFullSummaries(
        list: List<FullSummaryNetwork>,
        fromDevice: Boolean
    ): StatusResponse = post(list, fromDevice, 41, FullSummaryNetwork.serializer())

    override suspend fun uploadEvents(
        list: List<EventNetwork>,
        fromDevice: Boolean
    ): StatusResponse = post(list, fromDevice, 42, EventNetwork.serializer())

    /**
     * Uses the same collection id, 42, and the EventNetwork serializer as uploadEvents.
     */
    override suspend fun uploadSleepEvents(
        list: List<SleepEventNetwork>,
        fromDevice: Boolean
    ): StatusResponse =
        post(list, fromDevice, 42, EventNetwork.serializer())

    /**
     * Also sends collection id 42 with the EventNetwork serializer, exactly like uploadEvents and
     * uploadSleepEvents.
     */
    override suspend fun uploadSystemEvents(
        list: List<SystemEventNetwork>,
        fromDevice: Boolean
    ): StatusResponse =
        post(list, fromDevice, 42, EventNetwork.serializer())

    override suspend fun uploadSleepInfos(
        list: List<SleepInfoNetwork>,
        fromDevice: Boolean
    ): StatusResponse =
        post(list, fromDevice, 43, SleepInfoNetwork.serializer())

    override suspend fun uploadMeals(
        list: List<MealNetwork>,
        fromDevice: Boolean
    ): StatusResponse = post(list, fromDevice, 44, MealNetwork.serializer())

    override suspend fun uploadAnxieties(
        list: List<AnxietyNetwork>,
        fromDevice: Boolean
    ): StatusResponse = post(list, fromDevice, 72, AnxietyNetwork.serializer())

    override suspend fun uploadResyncRanges(
        list: List<ResyncRangeNetwork>,
        fromDevice: Boolean
    ): StatusResponse = post(list, fromDevice, 75, ResyncRangeNetwork.serializer())


    /**
     * Both type parameters are reified so postRequest can be called with concrete types; Response
     * is inferred from the callers as StatusResponse.
     */
    private suspend inline fun <reified T : NetworkRecord, reified Response> post(
        list: List<T>,
        fromDevice: Boolean,
        collectionId: Int,
        serializer: KSerializer<T>
    ): Response =
        withContext(dispatcher) { postRequest<T, Response>(collectionId, list, fromDevice, serializer) }


    /**
     * The serializer is cast unchecked to KSerializer<Any> to fit SerializerModuleHttpConfig. The
     * cast itself never fails, so a mismatch with the values actually encoded would only surface
     * during serialization.
     */
    private fun <T> addSerializerModule(client: HttpClient, serializer: KSerializer<T>): HttpClient =
        @Suppress("UNCHECKED_CAST")
        client.config(SerializerModuleHttpConfig(serializer as KSerializer<Any>))


}
