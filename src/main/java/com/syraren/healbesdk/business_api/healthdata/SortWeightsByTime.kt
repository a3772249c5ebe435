/*
 * Returns a new list of the weights in ascending measurementTime order. sortedBy is stable, so
 * weights with equal times keep their input order.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import io.reactivex.functions.Function

internal object SortWeightsByTime : Function<List<DbWeight>, List<DbWeight>> {
  override fun apply(weights: List<DbWeight>): List<DbWeight> {
    return weights.sortedBy {
      it.measurementTime
    }

  }
}
