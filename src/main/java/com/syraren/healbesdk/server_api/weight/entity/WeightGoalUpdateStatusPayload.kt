/*
 * Payload for a weight goal's status change: goal id, when the status changed and the new status,
 * with Gson adapters converting the date and the status.
 */
package com.syraren.healbesdk.server_api.weight.entity

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.server_api.adapters.DateSecondsAdapter
import com.syraren.healbesdk.server_api.adapters.GoalStatusAdapter

data class WeightGoalUpdateStatusPayload(

        @SerializedName("id")
        val id: Long,

        @SerializedName("change_status_date")
        @JsonAdapter(DateSecondsAdapter::class)
        val changeStatusDate: Long = 0,

        @SerializedName("status")
        @JsonAdapter(GoalStatusAdapter::class)
        val status: GoalStatus

) {
    override fun toString(): String {
        return "WeightGoalPayload(id=$id, changeStatusDate=$changeStatusDate, status=$status (${status.name}))"
    }

}
