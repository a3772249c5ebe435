/*
 * Maps an HDWeightGoal onto two request bodies: a full payload for adding a goal, and a smaller
 * payload that carries only the id, status-change date and status.
 */
package com.syraren.healbesdk.serverApi.internal.requests

import com.syraren.healbesdk.models.healthdata.HDWeightGoal

internal fun HDWeightGoal.toAddPayload(): WeightGoalPayload {
    return WeightGoalPayload(id =  this.id,
        startDate = this.startDate,
        goalDate = this.goalDate,
        startWeight = this.startWeight,
        goalWeight = this.goalWeight,
        userComment = this.userComment,
        status = this.status,
        plan = this.plan)
}

/**
 * Throws NullPointerException if id or changeStatusDate is null, so this payload is never built
 * without either value.
 */
internal fun HDWeightGoal.toUpdateStatePayload(): WeightGoalUpdateStatusPayload {
    return WeightGoalUpdateStatusPayload(
        id = this.id ?: throw NullPointerException("id must not be null"),
        changeStatusDate = this.changeStatusDate ?: throw NullPointerException("changeStatusDate must not be null"),
        status = this.status)
}
