/*
 * Checks a batch of weights against ValidatorTool.WEIGHT_EDGES and, if all pass, converts them to
 * database rows and inserts them through the weight DAO's add. It returns a SingleSource so a
 * caller can defer it: the check runs when call() runs, and the insert is subscribed on the
 * owner's mScheduler. On success the Single emits the converted rows. On a failed check it errors
 * without touching the database.
 */
package com.syraren.healbesdk.business_api.healthdata.internal

import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.data_api.db_hd.models.measurement.toDbWeight
import com.syraren.healbesdk.models.healthdata.HDWeight
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.concurrent.Callable

class AddWeightCallable<V>(
        private val weights: List<HDWeight>,
        private val owner: HealthDataImplementation
) : Callable<SingleSource<out List<DbWeight>>> {

    override fun call(): SingleSource<out List<DbWeight>> {
        // find stops at the first failing entry, so the error names only that weight. An empty
        // list passes and leads to an empty insert.
        val invalidWeight = weights.find { !ValidatorTool.isNumberInEdges(it.weight, ValidatorTool.WEIGHT_EDGES) }
        return if (invalidWeight == null) {
            val dbWeights = weights.map { it.toDbWeight() }
            // toSingleDefault turns the insert's Completable into a Single that emits dbWeights on
            // completion; an insert error is passed on instead.
            DataStorage.hdDb.weightDao().add(dbWeights)
                    .subscribeOn(owner.mScheduler)
                    .toSingleDefault(dbWeights)
        } else {
            Single.error<List<DbWeight>>(IllegalArgumentException("weight (${invalidWeight.weight}) must be between 30.0 AND 200.0"))
                    .subscribeOn(owner.mScheduler)
        }
    }
}
