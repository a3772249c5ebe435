/*
 * Adapts HealthDataCompose.updateWeightGoalIfItHasReached to a Function over a weight list. It
 * passes the owner's tasksDelegate and the given round function, and returns the resulting
 * Completable unchanged.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import io.reactivex.Completable
import io.reactivex.functions.Function

internal class UpdateWeightGoalFunction(
  private val owner: HealthDataImplementation,
  private val round: (Float) -> Float
) : Function<List<DbWeight>, Completable> {
  override fun apply(weights: List<DbWeight>): Completable {
    return HealthDataCompose.updateWeightGoalIfItHasReached(
      weights,
      owner.tasksDelegate,
      round)
  }
}
