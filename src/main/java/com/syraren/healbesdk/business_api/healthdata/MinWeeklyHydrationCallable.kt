package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.utils.dateutil.DateExt
import com.syraren.healbesdk.utils.dateutil.DateUtil

import io.reactivex.Single

import java.util.concurrent.Callable

internal object MinWeeklyHydrationCallable : Callable<Single<Int>> {
    override fun call(): Single<Int> {
        // Same window as the maximum: from midnight a week ago until the end of today.
        return Single.just(DataStorage.db.shortSummaryDao().getMinHydration(
                DateExt.getTimestamp(DateUtil.getWeekAgoDayStartMidnight()),
                DateExt.getTimestamp(DateUtil.getTodayEndMidnight())
        ))
    }
}
