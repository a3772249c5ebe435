/*
 * Supplies meal data to the ServerSyncEntity base class. Network meals are typed as MealNetwork
 * and stored as the PerMeal model. The progress callback and server client pass straight to the
 * base. This class adds only the converter and a loader that downloads meals from a timestamp.
 */
package com.syraren.healbesdk.business_api.tasks.sync2.server

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.converters.tools.PerMealConverter
import com.syraren.healbesdk.data_api.db.models.PerMeal
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.MealNetwork
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

internal class PerMealDownloader(
    serverClient: ServerClient,
    consumeProgress: (Int) -> Unit
) : ServerSyncEntity<MealNetwork, PerMeal>(consumeProgress, PerMeal::class, serverClient) {

    /**
     * PerMealConverter maps each MealNetwork into a PerMeal; it is an object shared by every
     * instance.
     */
    override fun getConverter(): Converter<MealNetwork, PerMeal> = PerMealConverter

    override fun loadData(fromTs: Long): Single<LoadResponse<MealNetwork>> =
        rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            // Runs on subscription on the data dispatcher. fromTs is passed by name as
            // from.
            serverClient.dataService.downloadMeals(from = fromTs)
        }
}
