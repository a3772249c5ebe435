/*
 * Wraps the toDbWeight extension as an RxJava Function, so HDWeight items in a stream can be
 * mapped to their DbWeight database form.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.data_api.db_hd.models.measurement.toDbWeight
import com.syraren.healbesdk.models.healthdata.HDWeight
import io.reactivex.functions.Function

internal object ToDbWeightFunction : Function<HDWeight, DbWeight> {
  override fun apply(it: HDWeight): DbWeight {
    return it.toDbWeight()
  }
}
