/*
 * Inserts one weight row through the weight DAO, then emits the same DbWeight once the insert
 * completes, so the chain keeps the stored value.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import io.reactivex.Single
import io.reactivex.functions.Function

internal object AddWeightToDb : Function<DbWeight, Single<DbWeight>> {
  override fun apply(it: DbWeight): Single<DbWeight> {
    return DataStorage.hdDb.weightDao().add(it).toSingleDefault(it)
  }
}
