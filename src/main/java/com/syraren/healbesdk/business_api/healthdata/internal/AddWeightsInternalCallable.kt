/*
 * Validates a batch of weights and stores them through a caller-supplied addFunction, so one class
 * covers any DAO write that returns a Completable. Conversion and the range check run inside
 * call(). Only the returned Completable is subscribed on the owner's mScheduler. The result emits
 * the converted rows after the write completes, or an IllegalArgumentException naming the first
 * invalid weight.
 */
package com.syraren.healbesdk.business_api.healthdata.internal

import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.data_api.db_hd.models.measurement.toDbWeight
import com.syraren.healbesdk.models.healthdata.HDWeight
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.concurrent.Callable

class AddWeightsInternalCallable<V>(
        private val weights: List<HDWeight>,
        private val addFunction: (List<DbWeight>) -> Completable,
        private val owner: HealthDataImplementation
) : Callable<SingleSource<out List<DbWeight>>> {

    override fun call(): SingleSource<out List<DbWeight>> {
        val invalidWeight = weights.find { !ValidatorTool.isNumberInEdges(it.weight, ValidatorTool.WEIGHT_EDGES) }
        return if (invalidWeight == null) {
            val dbWeights = weights.map { it.toDbWeight() }
            // addFunction itself runs during call() on the caller's thread; only the Completable
            // it returns is moved to mScheduler.
            addFunction(dbWeights)
                    .subscribeOn(owner.mScheduler)
                    .toSingleDefault(dbWeights)
        } else {
            // On this path addFunction is never invoked.
            Single.error<List<DbWeight>>(IllegalArgumentException("weight (${invalidWeight.weight}) must be between 30.0 AND 200.0"))
                    .subscribeOn(owner.mScheduler)
        }
    }
}
