package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.utils.dateutil.DateExt
import com.syraren.healbesdk.utils.dateutil.DateUtil

import io.reactivex.Single

import java.util.concurrent.Callable

internal object MinWeeklyAnxietyCallable : Callable<Single<Int>> {
    override fun call(): Single<Int> {
        // The lookup happens when call() runs, because Single.just takes an already computed
        // value.
        return Single.just(DataStorage.db.anxietyDao().minAnxiety(
                DateExt.getTimestamp(DateUtil.getWeekAgoDayStartMidnight()),
                DateExt.getTimestamp(DateUtil.getTodayEndMidnight())
        ))
    }
}
