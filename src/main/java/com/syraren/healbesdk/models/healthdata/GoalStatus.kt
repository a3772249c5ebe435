/*
 * Goal statuses keyed by numeric ids; byId treats any unknown id as IN_PROGRESS, which
 * HDWeightGoal.isActive counts as active.
 */
package com.syraren.healbesdk.models.healthdata

enum class GoalStatus(internal val id: Int) {
    IN_PROGRESS(GoalStatusConstants.STATUS_ID_IN_PROGRESS),
    REACHED(GoalStatusConstants.STATUS_ID_REACHED),
    CANCELLED(GoalStatusConstants.STATUS_ID_CANCELLED),
    FAILED(GoalStatusConstants.STATUS_ID_FAILED);

    companion object {
        internal fun byId(id: Int) = values().firstOrNull { it.id == id } ?: IN_PROGRESS
    }
}
