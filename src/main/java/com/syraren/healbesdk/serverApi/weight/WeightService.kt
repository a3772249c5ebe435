/*
 * Declares the server calls for weight records and weight goals and builds default helpers on top
 * of them. getWeight and getGoals turn a SynchronizedTimestampRequest into the text cursor and
 * count the raw fetches take. upload converts updated weights into WeightPayload carrying their
 * server id. saveGoal picks create or status update by whether the goal has an id.
 */
package com.syraren.healbesdk.serverApi.weight

import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.serverApi.internal.requests.SynchronizedTimestampRequest
import com.syraren.healbesdk.serverApi.internal.requests.WeightGoalPayload
import com.syraren.healbesdk.serverApi.internal.requests.WeightPayload
import com.syraren.healbesdk.serverApi.weight.WeightServiceConstants.WEIGHT_ASC_ORDER

interface WeightService {

    /**
     * When order is left out it defaults to WEIGHT_ASC_ORDER.
     */
    suspend fun getWeightDataByLastUpdate(
        from: String?,
        count: Long?,
        order: String? = WEIGHT_ASC_ORDER
    ): List<HDWeight>

    suspend fun weightDataBulkUpdate(
        toAdd: List<HDWeight>,
        toUpdate: List<HDWeight>
    ): WeightBulkResponse

    suspend fun createWeightGoal(
        goal: HDWeightGoal
    ): WeightGoalPayload

    suspend fun getWeightGoalsByLastUpdate(
        from: String?,
        count: Long?
    ): List<HDWeightGoal>

    suspend fun updateWeightGoalStatus(
        goal: HDWeightGoal
    ): WeightGoalPayload

    /**
     * The request's from value is sent as text via toString, and take becomes the count.
     */
    suspend fun getWeight(request: SynchronizedTimestampRequest): List<HDWeight> =
        getWeightDataByLastUpdate(request.from.toString(), request.take, request.order)

    /**
     * Changed weights are sent with their server id, the key of toUpdate.
     */
    suspend fun upload(bulk: WeightBulk): WeightBulkResponse =
        weightDataBulkUpdate(bulk.toAdd, bulk.toUpdate.map { (id, w) ->
            WeightPayload(w.weight, w.measurementTime, id, w.lastUpdate, w.isDeleted, w.source)
        })

    /**
     * Unlike getWeight, no order is passed, since the goal fetch takes only a cursor and a count.
     */
    suspend fun getGoals(request: SynchronizedTimestampRequest): List<HDWeightGoal> =
        getWeightGoalsByLastUpdate(request.from.toString(), request.take)

    /**
     * A goal the server doesn't know yet is created; a known one only sends its status change.
     */
    suspend fun saveGoal(goal: HDWeightGoal): WeightGoalPayload =
        if (goal.id == null) createWeightGoal(goal) else updateWeightGoalStatus(goal)
}
