/*
 * Asks the anxiety DAO for its minimum over a window from the start of the day a week ago to the
 * end of today, and wraps the result in a Single.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.healbesdk.utils.dateutil.todayEndMidnight
import com.syraren.healbesdk.utils.dateutil.weekAgoDayStartMidnight

import io.reactivex.Single

import java.util.concurrent.Callable

internal object MinWeeklyAnxietyCallable : Callable<Single<Int>> {
    override fun call(): Single<Int> {
        // Single.just wraps a value that is already computed, so the database is read when call()
        // runs rather than on subscription.
        return Single.just(DataStorage.db.anxietyDao().minAnxiety(
                weekAgoDayStartMidnight.timestamp,
                todayEndMidnight.timestamp
        ))
    }
}
