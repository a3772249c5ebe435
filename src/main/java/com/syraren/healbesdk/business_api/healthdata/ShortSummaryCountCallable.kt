/*
 * Counts the short-summary rows after sinceTimestamp and wraps the number in a Single. The query
 * runs when call() runs, not on subscription.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.DataStorage

import io.reactivex.Single

import java.util.concurrent.Callable

internal class ShortSummaryCountCallable(private val sinceTimestamp: Long) : Callable<Single<*>> {
    override fun call(): Single<*> {
        return Single.just(DataStorage.db.shortSummaryDao().countAfter(sinceTimestamp))
    }
}
