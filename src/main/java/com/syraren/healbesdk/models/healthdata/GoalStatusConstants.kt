/*
 * Numeric status ids, 0 to 3, that GoalStatus entries carry.
 */
package com.syraren.healbesdk.models.healthdata

object GoalStatusConstants {
    const val STATUS_ID_IN_PROGRESS = 0
    const val STATUS_ID_REACHED = 1
    const val STATUS_ID_CANCELLED = 2
    const val STATUS_ID_FAILED = 3
}
