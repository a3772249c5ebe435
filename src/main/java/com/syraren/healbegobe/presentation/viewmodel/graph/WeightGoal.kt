/*
 * WeightGoal implements HDWeightGoal as a data class whose goal fields come from the constructor.
 * id, lastUpdate and isDeleted are declared in the body with private setters, so only this class
 * can change them. They also take no part in equals, hashCode or copy.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.models.healthdata.GoalPlan
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.HDWeightGoal

data class WeightGoal(override val startDate: Long, override val startWeight: Double,
                      override val goalDate: Long, override val goalWeight: Double,
                      override val status: GoalStatus, override val plan: GoalPlan, override val addTime: Long?,
                      override val changeStatusDate: Long?, override val userComment: String? = null) : HDWeightGoal {

    companion object {
        /**
         * The sentinel is built lazily once, with addTime set to Long.MIN_VALUE and
         * changeStatusDate set to 0.
         */
        val EMPTY: WeightGoal by lazy { WeightGoal(0, 0.0, 0, 0.0, GoalStatus.IN_PROGRESS, GoalPlan.DEFAULT, Long.MIN_VALUE, 0) }
    }

    override var id: Long? = null
        private set
    override var lastUpdate: Long? = null
        private set
    override var isDeleted: Boolean = false
        private set
}
