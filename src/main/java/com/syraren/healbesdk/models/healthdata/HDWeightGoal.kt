/*
 * Weight goal record with plan, start and target weights and dates, and status, plus helpers for
 * emptiness, activity and sameness.
 */
package com.syraren.healbesdk.models.healthdata

interface HDWeightGoal : HDEntity {
    val addTime: Long?
    val goalDate: Long
    val goalWeight: Double
    val plan: GoalPlan
    val startDate: Long
    val startWeight: Double
    val status: GoalStatus

    val changeStatusDate: Long?
    val userComment: String?

    val isActive: Boolean
        get() = status == GoalStatus.IN_PROGRESS

    /**
     * Only addTime marks the empty placeholder; a null addTime is not empty.
     */
    fun isEmpty(): Boolean {
        return addTime == Long.MIN_VALUE
    }

    fun isSame(another: HDWeightGoal): Boolean {
        // Status, comment and entity fields are ignored, so a cancelled copy still counts as the
        // same goal.
        return startDate == another.startDate
                && goalDate == another.goalDate
                && plan == another.plan
                && startWeight == another.startWeight
                && goalWeight == another.goalWeight
    }
}
