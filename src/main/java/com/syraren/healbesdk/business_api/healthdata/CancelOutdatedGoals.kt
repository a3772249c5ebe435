/*
 * Maps each given weight goal to a copy with status CANCELLED; all other fields keep their values.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal
import com.syraren.healbesdk.models.healthdata.GoalStatus
import io.reactivex.functions.Function

internal object CancelOutdatedGoals : Function<List<DbWeightGoal>, List<DbWeightGoal>> {
  override fun apply(weightGoals: List<DbWeightGoal>): List<DbWeightGoal> {
    return weightGoals.map { goal ->
      val currentTimestamp = com.syraren.healbesdk.utils.dateutil.currentTimestamp.let {
        // The change date is the earlier of goalDate and now, so a goal whose date has passed gets
        // its own goalDate; goalDate 100 with now 250 gives 100.
        if (goal.goalDate < it) goal.goalDate
        else it
      }

      goal.copy(
        status = GoalStatus.CANCELLED,
        changeStatusDate = currentTimestamp
      )
    }
  }
}
