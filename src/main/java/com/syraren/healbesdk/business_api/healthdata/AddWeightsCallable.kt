/*
 * Validates a batch of weights and either inserts them all in one DAO call or fails. If every
 * weight passes the WEIGHT_EDGES check, the weights are converted to DbWeight and added on owner's
 * scheduler. The converted list is emitted when the insert completes. Otherwise an error Single on
 * outer's scheduler names the first out-of-range weight.
 */
package com.syraren.healbesdk.business_api.healthdata

import android.database.sqlite.SQLiteConstraintException
import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.data_api.db_hd.models.measurement.toDbWeight
import com.syraren.healbesdk.models.healthdata.HDWeight
import io.reactivex.Single
import java.util.concurrent.Callable

internal class AddWeightsCallable(
  private val outer: HealthDataImplementation,
  private val weights: List<HDWeight>,
  private val owner: HealthDataImplementation,
  private val weightsInlined: List<HDWeight>
) :
  Callable<Single<List<DbWeight>>> {


  override fun call(): Single<List<DbWeight>> {
    // The check is all-or-nothing: one out-of-range value rejects the whole batch and nothing is
    // written. An empty list passes, since all returns true for it.
    return if (weights.all {
        ValidatorTool.isNumberInEdges(it.weight, ValidatorTool.WEIGHT_EDGES)
      }) {
      val dbWeights = weights.map {
        it.toDbWeight()
      }
      DataStorage.hdDb.weightDao().add(dbWeights)
        .subscribeOn(owner.mScheduler)
        .toSingleDefault(dbWeights)
        .onErrorResumeNext { t ->
          // a constraint violation means the weight is already stored
          if (t is SQLiteConstraintException) {
            // The weight named in the message is the first entry of weightsInlined that passes the
            // range check; it is not looked up among stored rows.
            val weight = weightsInlined.first {
              ValidatorTool.isNumberInEdges(it.weight, ValidatorTool.WEIGHT_EDGES)
            }
            Single.error(IllegalArgumentException("There is the same weight already in the data base (weight to add: $weight)"))
          } else {
            Single.error(t)
          }
        }
    } else {
      // first always finds a match here, because the all check failed for at least one weight.
      val weight = weights.first {
        !ValidatorTool.isNumberInEdges(it.weight, ValidatorTool.WEIGHT_EDGES)
      }
      Single.error<List<DbWeight>>(IllegalArgumentException("weight (${weight.weight}) must be between 30.0 AND 150.0"))
        .subscribeOn(outer.mScheduler)
    }
  }

}
