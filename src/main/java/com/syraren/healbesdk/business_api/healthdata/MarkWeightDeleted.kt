/*
 * Converts an HDWeight to its database form and returns a copy with isDeleted set to true, so the
 * row can be written with the deleted flag.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.data_api.db_hd.models.measurement.toDbWeight
import com.syraren.healbesdk.models.healthdata.HDWeight
import io.reactivex.functions.Function

internal object MarkWeightDeleted : Function<HDWeight, DbWeight> {
  override fun apply(it: HDWeight): DbWeight {
    return it.toDbWeight().copy(isDeleted = true)
  }
}
