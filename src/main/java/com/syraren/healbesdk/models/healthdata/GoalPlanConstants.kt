/*
 * Numeric plan ids used by GoalPlan to look up its entries.
 */
package com.syraren.healbesdk.models.healthdata

object GoalPlanConstants {
    const val PLAN_ID_LAZY = 0
    const val PLAN_ID_COMFORTABLE = 1
    const val PLAN_ID_EXTREME = 2
}
