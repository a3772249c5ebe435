/*
 * Asks the short-summary DAO for its minimum hydration from the start of the day a week ago to the
 * end of today, and wraps the result in a Single.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.healbesdk.utils.dateutil.todayEndMidnight
import com.syraren.healbesdk.utils.dateutil.weekAgoDayStartMidnight

import io.reactivex.Single

import java.util.concurrent.Callable

internal object MinWeeklyHydrationCallable : Callable<Single<Int>> {
    override fun call(): Single<Int> {
        // The query runs inside call(), on the calling thread, because Single.just receives the
        // finished value; the window is fixed at that moment.
        return Single.just(DataStorage.db.shortSummaryDao().getMinHydration(
                weekAgoDayStartMidnight.timestamp,
                todayEndMidnight.timestamp
        ))
    }
}
