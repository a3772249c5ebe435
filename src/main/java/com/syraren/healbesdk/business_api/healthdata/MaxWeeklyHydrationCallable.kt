/*
 * Asks the short-summary DAO for its maximum hydration from the start of the day a week ago to the
 * end of today, and wraps the result in a Single.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.healbesdk.utils.dateutil.todayEndMidnight
import com.syraren.healbesdk.utils.dateutil.weekAgoDayStartMidnight

import io.reactivex.Single

import java.util.concurrent.Callable

internal object MaxWeeklyHydrationCallable : Callable<Single<Int>> {
    override fun call(): Single<Int> {
        // The query runs eagerly inside call(), because Single.just only wraps the finished value;
        // the window bounds are taken at that moment.
        return Single.just(DataStorage.db.shortSummaryDao().getMaxHydration(
                weekAgoDayStartMidnight.timestamp,
                todayEndMidnight.timestamp
        ))
    }
}
