/*
 * Queries the weight last-updated DAO for weights updated relative to from, leaving out rows from
 * exceptSource. The rows come in ascending order when asc is true and descending order otherwise.
 * The DAO's Single is returned as it is.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.models.healthdata.Source

import io.reactivex.Single

import java.util.concurrent.Callable

internal class UpdatedWeightsCallable(private val asc: Boolean,
                                      private val from: Long,
                                      private val exceptSource: Source) : Callable<Single<*>> {
    override fun call(): Single<*> {
        return if (asc)
            DataStorage.hdDb.weightLastUpdatedDao().getUpdatedAsc(from, exceptSource)
        else DataStorage.hdDb.weightLastUpdatedDao().getUpdatedDesc(from, exceptSource)
    }
}
