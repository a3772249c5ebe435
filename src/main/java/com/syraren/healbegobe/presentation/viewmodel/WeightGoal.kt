/*
 * WeightGoal is an immutable weight goal that implements HDWeightGoal with value equality over its
 * nine constructor properties. equals, hashCode and toString all cover the same nine properties
 * and leave out the three fixed interface fields. EMPTY is a shared placeholder, built once on
 * first access.
 */
package com.syraren.healbegobe.presentation.viewmodel

import com.syraren.healbesdk.models.healthdata.GoalPlan
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.HDWeightGoal

class WeightGoal(
    override val startDate: Long,
    override val startWeight: Double,
    override val goalDate: Long,
    override val goalWeight: Double,
    override val status: GoalStatus,
    override val plan: GoalPlan,
    override val addTime: Long?,
    override val changeStatusDate: Long?,
    override val userComment: String? = null
) : HDWeightGoal {

    /**
     * These three fields are fixed for this class (null, null and false), so they play no part in
     * equals, hashCode or toString.
     */
    override val id: Long? = null
    override val lastUpdate: Long? = null
    override val isDeleted: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeightGoal) return false

        if (startDate != other.startDate) return false
        // Doubles are compared with compareTo, not ==, so NaN matches NaN and 0.0 does not match
        // -0.0. This agrees with Double.hashCode, so equal goals always hash alike.
        if (startWeight.compareTo(other.startWeight) != 0) return false
        if (goalDate != other.goalDate) return false
        if (goalWeight.compareTo(other.goalWeight) != 0) return false
        if (status != other.status) return false
        if (plan != other.plan) return false
        if (addTime != other.addTime) return false
        if (changeStatusDate != other.changeStatusDate) return false
        if (userComment != other.userComment) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash folds the same nine properties as equals, in the same order, using the
        // multiplier 31. A null nullable field adds 0 before the next multiply.
        var result = startDate.hashCode()
        result = 31 * result + startWeight.hashCode()
        result = 31 * result + goalDate.hashCode()
        result = 31 * result + goalWeight.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + plan.hashCode()
        result = 31 * result + (addTime?.hashCode() ?: 0)
        result = 31 * result + (changeStatusDate?.hashCode() ?: 0)
        result = 31 * result + (userComment?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WeightGoal(startDate=$startDate, startWeight=$startWeight, goalDate=$goalDate, " +
                "goalWeight=$goalWeight, status=$status, plan=$plan, addTime=$addTime, " +
                "changeStatusDate=$changeStatusDate, userComment=$userComment)"
    }


    companion object {
        /**
         * addTime is Long.MIN_VALUE while changeStatusDate is 0L, and userComment takes its null
         * default. Because equals compares addTime, a goal equals EMPTY only if its addTime is
         * also Long.MIN_VALUE.
         */
        val EMPTY by lazy {
            WeightGoal(
                0L,
                0.0,
                0L,
                0.0,
                GoalStatus.IN_PROGRESS,
                GoalPlan.DEFAULT,
                Long.MIN_VALUE,
                0L
            )
        }
    }
}
