/*
 * Holds a weight goal's id, new status and status-change date as a serializable request body, with
 * custom serializers for the date and the status.
 */
package com.syraren.healbesdk.serverApi.internal.requests

import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.serverApi.serializers.DateSecondSerializer
import com.syraren.healbesdk.serverApi.serializers.GoalStatusSerializer
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class WeightGoalUpdateStatusPayload(
    val id: Long,
    @SerialName("change_status_date")
    @Serializable(DateSecondSerializer::class)
    val changeStatusDate: Long? = 0L,
    @Serializable(GoalStatusSerializer::class)
    val status: GoalStatus
) {
    /**
     * Prints the date as an Instant by reading it as epoch seconds; a null date prints as null.
     */
    override fun toString(): String {
        return "WeightGoalUpdateStatusPayload(id=$id, changeStatusDate=${changeStatusDate?.let { Instant.fromEpochSeconds(it) }}, status=$status)"
    }
}
