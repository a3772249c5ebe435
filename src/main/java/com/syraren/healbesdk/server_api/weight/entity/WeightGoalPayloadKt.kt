@file:JvmName("WeightGoalPayloadKt")

package com.syraren.healbesdk.server_api.weight.entity

import com.syraren.healbesdk.models.healthdata.HDWeightGoal

/**
 * Keeps addTime, lastUpdate, changeStatusDate and isDeleted at their defaults.
 */
internal fun HDWeightGoal.toAddPayload() = WeightGoalPayload(
        id = id,
        startDate = startDate,
        goalDate = goalDate,
        startWeight = startWeight,
        goalWeight = goalWeight,
        userComment = userComment,
        status = status,
        plan = plan
)

/**
 * Throws NullPointerException when id or changeStatusDate is null, because a status update needs
 * both.
 */
internal fun HDWeightGoal.toUpdateStatePayload() = WeightGoalUpdateStatusPayload(
        id = id ?: throw NullPointerException("id must not be null"),
        status = status,
        changeStatusDate = changeStatusDate
                ?: throw NullPointerException("changeStatusDate must not be null")
)
