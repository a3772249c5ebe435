/*
 * Orders DbWeight values by ascending measurementTime, returning -1, 0 or 1; two weights with
 * equal times compare as 0.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import java.util.Comparator

internal object MeasurementTimeComparator : Comparator<DbWeight> {
  override fun compare(
    o1: DbWeight,
    o2: DbWeight
  ): Int {
    val t1 = o1.measurementTime
    val t2 = o2.measurementTime
    return if (t1 < t2) -1 else if (t1 == t2) 0 else 1
  }
}
