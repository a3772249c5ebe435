/*
 * Serializes a weight goal for the server API. The data class implements HDWeightGoal, maps most
 * properties to snake_case JSON keys, and sends dates, status and plan through custom serializers.
 * The secondary constructor turns any HDWeightGoal into this payload before it is encoded.
 * toString shows the stored timestamps as readable instants.
 */
package com.syraren.healbesdk.serverApi.internal.requests

import com.syraren.healbesdk.models.healthdata.GoalPlan
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.serverApi.serializers.DateMillisSerializer
import com.syraren.healbesdk.serverApi.serializers.DateSecondSerializer
import com.syraren.healbesdk.serverApi.serializers.GoalPlanSerializer
import com.syraren.healbesdk.serverApi.serializers.GoalStatusSerializer
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When decoding, startDate, goalDate, startWeight, goalWeight, status and plan have no default, so
 * they must be present. The other keys may be absent and fall back to null, or to false for
 * is_deleted. status, plan and type have no SerialName, so their JSON keys are the property names
 * themselves.
 */
@Serializable
data class WeightGoalPayload(
    @SerialName("id")
    override val id: Long? = null,

    @Serializable(DateMillisSerializer::class)
    @SerialName("add_time")
    override val addTime: Long? = null,

    @Serializable(DateMillisSerializer::class)
    @SerialName("last_update")
    override val lastUpdate: Long? = null,

    @Serializable(DateSecondSerializer::class)
    @SerialName("start_date")
    override val startDate: Long,

    @Serializable(DateSecondSerializer::class)
    @SerialName("goal_date")
    override val goalDate: Long,

    @Serializable(DateSecondSerializer::class)
    @SerialName("change_status_date")
    override val changeStatusDate: Long? = null,

    @SerialName("start_weight")
    override val startWeight: Double,

    @SerialName("goal_weight")
    override val goalWeight: Double,

    @SerialName("user_comment")
    override val userComment: String? = null,

    @Serializable(GoalStatusSerializer::class)
    override val status: GoalStatus,

    @Serializable(GoalPlanSerializer::class)
    override val plan: GoalPlan,

    @SerialName("is_deleted")
    override val isDeleted: Boolean = false,

    val type: String? = null
) : HDWeightGoal {

    /**
     * Copies the twelve HDWeightGoal properties by position, so their order must match the primary
     * constructor's parameters. type is not part of the interface and stays null.
     */
    constructor(wg: HDWeightGoal) : this(
        wg.id,
        wg.addTime,
        wg.lastUpdate,
        wg.startDate,
        wg.goalDate,
        wg.changeStatusDate,
        wg.startWeight,
        wg.goalWeight,
        wg.userComment,
        wg.status,
        wg.plan,
        wg.isDeleted
    )

    // Timestamps are printed as instants: addTime/lastUpdate are millis, the other dates are seconds
    override fun toString(): String =
        "WeightGoalPayload(id=$id" +
            ", addTime=${addTime?.let { Instant.fromEpochMilliseconds(it) }}" +
            ", lastUpdate=${lastUpdate?.let { Instant.fromEpochMilliseconds(it) }}" +
            ", startDate=${Instant.fromEpochSeconds(startDate)}" +
            ", goalDate=${Instant.fromEpochSeconds(goalDate)}" +
            ", changeStatusDate=${changeStatusDate?.let { Instant.fromEpochSeconds(it) }}" +
            ", startWeight=$startWeight" +
            ", goalWeight=$goalWeight" +
            ", userComment=$userComment" +
            ", status=$status" +
            ", plan=$plan" +
            ", isDeleted=$isDeleted)"
}
