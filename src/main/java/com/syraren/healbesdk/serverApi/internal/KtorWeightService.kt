/*
 * Implements WeightService over Ktor, reading weight records and weight goals with paged GET calls
 * and writing them with JSON POST calls. Each public method switches to the injected dispatcher,
 * runs one request, and on any exception logs it with the class tag and rethrows it. The get and
 * post helpers set the JSON content type and an accessid header taken from accessProvider at
 * request time. post chooses between two lazily built clients depending on whether default values
 * must be serialized: bulk updates and goal creation skip defaults, while status changes include
 * them.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.serverApi.AccessProvider
import com.syraren.healbesdk.serverApi.installJsonFeature
import com.syraren.healbesdk.serverApi.internal.requests.WeightBulkRequest
import com.syraren.healbesdk.serverApi.internal.requests.WeightGoalPayload
import com.syraren.healbesdk.serverApi.internal.requests.WeightPayload
import com.syraren.healbesdk.serverApi.internal.requests.toAddPayload
import com.syraren.healbesdk.serverApi.internal.requests.toAddWeightModel
import com.syraren.healbesdk.serverApi.internal.requests.toUpdateStatePayload
import com.syraren.healbesdk.serverApi.internal.requests.toUpdateWeightModel
import com.syraren.healbesdk.serverApi.weight.WeightBulkResponse
import com.syraren.healbesdk.serverApi.weight.WeightService
import com.syraren.healbesdk.utils.Logger
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class KtorWeightService(
    private val ktorClient: HttpClient,
    private val accessProvider: AccessProvider,
    private val dispatcher: CoroutineDispatcher
) : WeightService {

    // GET with a JSON content type, the access id header and paging parameters.
    private suspend inline fun <reified Response> get(
        from: String?,
        take: Long?,
        order: String?,
        path: String
    ): Response = ktorClient.get(path = path) {
        contentType(ContentType.Application.Json)
        // The access id is read for every request, so a new value from the provider applies to the
        // next call without rebuilding the service.
        headers.append("accessid", accessProvider.accessId)
        // Ktor's parameter adds nothing for a null value, so a null from, take or order leaves
        // that query key out of the URL.
        parameter("from", from)
        parameter("take", take)
        parameter("order", order)
    }

    // POST of a JSON body, serialized with or without default values.
    private suspend inline fun <Request : Any, reified Response> post(
        body: Request,
        path: String,
        encodeDefault: Boolean
    ): Response = ktorClient.setEncodeDefault(encodeDefault).post(path = path, body = body) {
        // This runs on the client picked by setEncodeDefault, not on ktorClient itself, so the
        // body is serialized with that client's default-value setting.
        contentType(ContentType.Application.Json)
        headers.append("accessid", accessProvider.accessId)
    }

    override suspend fun getWeightDataByLastUpdate(
        from: String?,
        count: Long?,
        order: String?
    ): List<WeightPayload> = withContext(dispatcher) {
        try {
            // The caller's count is sent as the take parameter.
            get<List<WeightPayload>>(from, count, order, "/UsersWeightData/GetByLastUpdate")
        } catch (e: Exception) {
            Logger.log("KtorWeightService", e)
            // Rethrowing keeps the failure visible to the caller; logging is the only extra
            // effect, and the same pattern repeats in every method below.
            throw e
        }
    }


    override suspend fun weightDataBulkUpdate(
        toAdd: List<HDWeight>,
        toUpdate: List<HDWeight>
    ): WeightBulkResponse = withContext(dispatcher) {
        try {
            // Every HDWeight is converted through its add or update mapper before sending; empty
            // lists are still wrapped and posted.
            WeightBulkRequest(
                toAdd.map { it.toAddWeightModel() },
                toUpdate.map { it.toUpdateWeightModel() }
            ).let { model ->
                post<WeightBulkRequest, WeightBulkResponse>(model, "/UsersWeightData/BulkUpdate", false)
            }
        } catch (e: Exception) {
            Logger.log("KtorWeightService", e)
            throw e
        }
    }

    override suspend fun getWeightGoalsByLastUpdate(
        from: String?,
        count: Long?
    ): List<WeightGoalPayload> = withContext(dispatcher) {
        try {
            // Goals are requested with no order, so that query key is omitted.
            get<List<WeightGoalPayload>>(from, count, null, "/UsersWeightGoal/GetByLastUpdate")
        } catch (e: Exception) {
            Logger.log("KtorWeightService", e)
            throw e
        }
    }

    override suspend fun createWeightGoal(goal: HDWeightGoal): WeightGoalPayload =
        withContext(dispatcher) {
            try {
                goal.toAddPayload().let { model ->
                    post<WeightGoalPayload, WeightGoalPayload>(model, "/UsersWeightGoal/Create", false)
                }
            } catch (e: Exception) {
                Logger.log("KtorWeightService", e)
                throw e
            }
        }

    override suspend fun updateWeightGoalStatus(goal: HDWeightGoal): WeightGoalPayload =
        withContext(dispatcher) {
            try {
                // The request type is Any here, and encodeDefault is true, so fields left at their
                // defaults are still written into the status payload.
                goal.toUpdateStatePayload().let { model ->
                    post<Any, WeightGoalPayload>(model, "/UsersWeightGoal/ChangeStatus", true)
                }
            } catch (e: Exception) {
                Logger.log("KtorWeightService", e)
                throw e
            }
        }

    /**
     * Built from ktorClient only on first access and then cached for the life of this service.
     */
    private val encodeDefaultClient: HttpClient by lazy {
        ktorClient.config { installJsonFeature(true) }
    }

    private val skipDefaultClient: HttpClient by lazy {
        // This is the client used by the bulk update and goal creation calls, which pass false.
        ktorClient.config { installJsonFeature(false) }
    }

    /**
     * config returns a new client, so one client per encodeDefault flag is built on first use and
     * reused by every later post with that flag.
     */
    private fun HttpClient.setEncodeDefault(encode: Boolean) =
        if (encode) encodeDefaultClient else skipDefaultClient
}
