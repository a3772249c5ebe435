/*
 * Runs the same range check as the plain batch insert, but stores through the DAO's addWithSkip
 * and does not map constraint errors. Any insert error reaches the subscriber as it is. A valid
 * batch runs on owner's scheduler and emits the converted list. A failed check yields an error on
 * inlineOwner's scheduler naming the first out-of-range weight.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.data_api.db_hd.models.measurement.toDbWeight
import com.syraren.healbesdk.models.healthdata.HDWeight
import io.reactivex.Single
import java.util.concurrent.Callable

internal class AddWeightsWithSkipCallable(
  private val inlineOwner: HealthDataImplementation,
  private val weights: List<HDWeight>,
  private val owner: HealthDataImplementation
) : Callable<Single<List<DbWeight>>> {


  override fun call(): Single<List<DbWeight>> {
    return if (weights.all {
        ValidatorTool.isNumberInEdges(it.weight, ValidatorTool.WEIGHT_EDGES)
      }) {
      val dbWeights = weights.map {
        it.toDbWeight()
      }
      DataStorage.hdDb.weightDao().addWithSkip(dbWeights)
        .subscribeOn(owner.mScheduler)
        .toSingleDefault(dbWeights)
    } else {
      // first always finds a match here, because the all check failed for at least one weight.
      val weight = weights.first {
        !ValidatorTool.isNumberInEdges(it.weight, ValidatorTool.WEIGHT_EDGES)
      }
      Single.error<List<DbWeight>>(IllegalArgumentException("weight (${weight.weight}) must be between 30.0 AND 150.0"))
        .subscribeOn(inlineOwner.mScheduler)
    }
  }

}
