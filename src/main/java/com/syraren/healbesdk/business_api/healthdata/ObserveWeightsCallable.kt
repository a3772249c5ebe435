/*
 * Chooses the weight DAO's stream of rows not marked deleted, in ascending order when asc is true
 * and descending otherwise. The choice is made each time call() runs.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.DataStorage

import io.reactivex.Flowable

import java.util.concurrent.Callable

internal class ObserveWeightsCallable(private val asc: Boolean) : Callable<Flowable<*>> {
    override fun call(): Flowable<*> {
        return if (asc)
            DataStorage.hdDb.weightDao().observeNotDeletedAsc()
        else DataStorage.hdDb.weightDao().observeNotDeletedDesc()
    }
}
