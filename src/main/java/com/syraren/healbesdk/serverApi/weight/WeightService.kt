package com.syraren.healbesdk.serverApi.weight

import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.serverApi.weight.WeightServiceConstants.WEIGHT_ASC_ORDER

interface WeightService {

    /**
     * lastUpdate may be null; order defaults to WEIGHT_ASC_ORDER.
     */
    suspend fun getWeightDataByLastUpdate(
        userId: String,
        lastUpdate: Long?,
        order: String = WEIGHT_ASC_ORDER
    ): List<HDWeight>

    /**
     * The reply keeps the split of the arguments into add and update lists.
     */
    suspend fun weightDataBulkUpdate(
        toAdd: List<HDWeight>,
        toUpdate: List<HDWeight>
    ): WeightBulkResponse

    suspend fun createWeightGoal(
        goal: HDWeightGoal
    ): HDWeightGoal

    suspend fun getWeightGoalsByLastUpdate(
        userId: String,
        lastUpdate: Long?
    ): List<HDWeightGoal>

    suspend fun updateWeightGoalStatus(
        goal: HDWeightGoal
    ): HDWeightGoal
}
