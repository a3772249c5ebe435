/*
 * Asks the anxiety DAO for its maximum over a window from the start of the day a week ago to the
 * end of today, and wraps the result in a Single.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.healbesdk.utils.dateutil.todayEndMidnight
import com.syraren.healbesdk.utils.dateutil.weekAgoDayStartMidnight

import io.reactivex.Single

import java.util.concurrent.Callable

internal object MaxWeeklyAnxietyCallable : Callable<Single<Int>> {
    override fun call(): Single<Int> {
        // Single.just takes an already computed value, so the query runs when call() runs, on the
        // caller's thread, not when the Single is subscribed.
        return Single.just(DataStorage.db.anxietyDao().maxAnxiety(
                weekAgoDayStartMidnight.timestamp,
                todayEndMidnight.timestamp
        ))
    }
}
