/*
 * Maps a weight goal to its JSON form and builds the outgoing goal requests. WeightGoalPayload
 * implements HDWeightGoal, so the copy constructor can turn any goal into this serializable shape.
 * addTime and lastUpdate go through DateMillisAdapter, while the calendar fields go through
 * DateSecondsAdapter. toAddPayload builds a creation payload from a goal. toUpdateStatePayload
 * builds a status-change payload and needs id and changeStatusDate to be set already.
 */
package com.syraren.healbesdk.server_api.weight.entity

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.syraren.healbesdk.models.healthdata.GoalPlan
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.server_api.adapters.DateMillisAdapter
import com.syraren.healbesdk.server_api.adapters.DateSecondsAdapter
import com.syraren.healbesdk.server_api.adapters.GoalPlanAdapter
import com.syraren.healbesdk.server_api.adapters.GoalStatusAdapter
import com.syraren.healbesdk.utils.dateutil.toLogString

internal data class WeightGoalPayload(
        @SerializedName("id")
        override val id: Long? = null,
        @SerializedName("add_time")
        @JsonAdapter(DateMillisAdapter::class)
        override val addTime: Long? = null,
        @SerializedName("last_update")
        @JsonAdapter(DateMillisAdapter::class)
        override val lastUpdate: Long? = null,
        @SerializedName("start_date")
        @JsonAdapter(DateSecondsAdapter::class)
        override val startDate: Long,
        @SerializedName("goal_date")
        @JsonAdapter(DateSecondsAdapter::class)
        override val goalDate: Long,
        @SerializedName("change_status_date")
        @JsonAdapter(DateSecondsAdapter::class)
        override val changeStatusDate: Long? = null,
        @SerializedName("start_weight")
        override val startWeight: Double,
        @SerializedName("goal_weight")
        override val goalWeight: Double,
        @SerializedName("user_comment")
        override val userComment: String? = null,
        @SerializedName("status")
        @JsonAdapter(GoalStatusAdapter::class)
        override val status: GoalStatus = GoalStatus.IN_PROGRESS,
        @SerializedName("plan")
        @JsonAdapter(GoalPlanAdapter::class)
        override val plan: GoalPlan = GoalPlan.DEFAULT,
        @SerializedName("is_deleted")
        override val isDeleted: Boolean = false
) : HDWeightGoal {

    /**
     * Copies every property this class declares from the given goal, one to one, so that any
     * HDWeightGoal implementation can be sent with this class's JSON annotations.
     */
    constructor(wg: HDWeightGoal) : this(
            id = wg.id,
            addTime = wg.addTime,
            lastUpdate = wg.lastUpdate,
            startDate = wg.startDate,
            goalDate = wg.goalDate,
            changeStatusDate = wg.changeStatusDate,
            startWeight = wg.startWeight,
            goalWeight = wg.goalWeight,
            userComment = wg.userComment,
            status = wg.status,
            plan = wg.plan,
            isDeleted = wg.isDeleted
    )

    /**
     * Divides addTime and lastUpdate by 1000 before toLogString, putting them on the same scale as
     * startDate and the other fields logged directly; for example, an addTime of 5000 is logged as
     * 5. A null time prints as null.
     */
    override fun toString(): String {
        return "WeightGoalPayload(id=$id, " +
                "addTime=${addTime?.let { it / 1000 }?.toLogString()}, " +
                "lastUpdate=${lastUpdate?.let { it / 1000 }?.toLogString()}, " +
                "startDate=${startDate.toLogString()}, " +
                "goalDate=${goalDate.toLogString()}, " +
                "changeStatusDate=${changeStatusDate?.toLogString()}, " +
                "startWeight=$startWeight, " +
                "goalWeight=$goalWeight, " +
                "userComment=$userComment, " +
                "status=$status, " +
                "plan=$plan, " +
                "isDeleted=$isDeleted)"
    }
}

/**
 * Keeps id, both dates, both weights, comment, status and plan. It leaves addTime, lastUpdate and
 * changeStatusDate null and isDeleted false, so the goal's own values for those fields are not
 * carried over.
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
 * Precondition: id and changeStatusDate must be set. If either is null, this throws
 * NullPointerException with a message naming that field, before any payload is built.
 */
internal fun HDWeightGoal.toUpdateStatePayload() = WeightGoalUpdateStatusPayload(
        id = id ?: throw NullPointerException("id must not be null"),
        status = status,
        changeStatusDate = changeStatusDate
                ?: throw NullPointerException("changeStatusDate must not be null")
)
