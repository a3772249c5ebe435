/*
 * Fetches the weight DAO's last-updated result. It uses all sources when source is null and only
 * the given source otherwise, and returns the DAO's Single unchanged.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.models.healthdata.Source

import io.reactivex.Single

import java.util.concurrent.Callable

internal class WeightLastUpdatedCallable(private val source: Source?) : Callable<Single<*>> {
    override fun call(): Single<*> {
        return if (source == null)
            DataStorage.hdDb.weightLastUpdatedDao().getLastUpdated()
        else DataStorage.hdDb.weightLastUpdatedDao().getLastUpdatedFromSource(source)
    }
}
