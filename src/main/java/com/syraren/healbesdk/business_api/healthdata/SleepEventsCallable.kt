/*
 * Loads the sleep events past the after cut-off and emits them as one Flowable item. The query
 * runs inside call().
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.DataStorage

import io.reactivex.Flowable

import java.util.concurrent.Callable

internal class SleepEventsCallable(private val after: Long) : Callable<Flowable<*>> {
    override fun call(): Flowable<*> {
        return Flowable.just(DataStorage.db.sleepEventDao().afterCut(after))
    }
}
