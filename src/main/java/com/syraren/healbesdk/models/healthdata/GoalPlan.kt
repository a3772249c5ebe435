/*
 * Weight-goal plans keyed by numeric ids; an unknown id maps to COMFORTABLE, the default, rather
 * than failing.
 */
package com.syraren.healbesdk.models.healthdata

enum class GoalPlan(internal val id: Int) {
    LAZY(GoalPlanConstants.PLAN_ID_LAZY),
    COMFORTABLE(GoalPlanConstants.PLAN_ID_COMFORTABLE),
    EXTREME(GoalPlanConstants.PLAN_ID_EXTREME);

    companion object {
        val DEFAULT = COMFORTABLE

        internal fun byId(id: Int) = values().firstOrNull { it.id == id } ?: DEFAULT
    }
}
