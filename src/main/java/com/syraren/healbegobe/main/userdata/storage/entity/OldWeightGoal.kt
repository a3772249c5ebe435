/*
 * Holds a serializable weight goal whose fields all default to zero and converts it to
 * WeightIntroEntity.GoalData, widening the Float weights to Double and mapping the integer plan
 * code to a GoalPlan.
 */
package com.syraren.healbegobe.main.userdata.storage.entity

import com.syraren.healbesdk.models.healthdata.GoalPlan
import kotlinx.serialization.Serializable

@Serializable
data class OldWeightGoal (
    val startTimestamp: Long = 0L,
    val plan: Int = 0,
    val startWeight: Float = 0f,
    val goalTimestamp: Long = 0L,
    val goalWeight: Float = 0f
) {

    fun toGoalData(): WeightIntroEntity.GoalData {
        // Codes 0, 1 and 2 map to the named plans, and any other value, such as 5 or -1, becomes
        // DEFAULT.
        val goalPlan = when (plan) {
            0 -> GoalPlan.LAZY
            1 -> GoalPlan.COMFORTABLE
            2 -> GoalPlan.EXTREME
            else -> GoalPlan.DEFAULT
        }
        // Arguments are positional, so the order is start weight, start time, goal weight, goal
        // time, plan.
        return WeightIntroEntity.GoalData(
            startWeight.toDouble(),
            startTimestamp,
            goalWeight.toDouble(),
            goalTimestamp,
            goalPlan
        )
    }
}
