/*
 * Supplies full-summary data to the ServerSyncEntity base class. It passes the progress callback,
 * the FullSummary model class and the server client up to the base. The subclass provides
 * FullSummaryConverter and a loader that fetches summaries from a timestamp.
 */
package com.syraren.healbesdk.business_api.tasks.sync2.server

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.converters.tools.FullSummaryConverter
import com.syraren.healbesdk.data_api.db.models.FullSummary
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.FullSummaryNetwork
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

internal class FullSummaryDownloader(
    serverClient: ServerClient,
    consumeProgress: (Int) -> Unit
) : ServerSyncEntity<FullSummaryNetwork, FullSummary>(consumeProgress, FullSummary::class, serverClient) {

    override fun getConverter(): Converter<FullSummaryNetwork, FullSummary> = FullSummaryConverter

    override fun loadData(fromTs: Long): Single<LoadResponse<FullSummaryNetwork>> =
        rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            // fromTs is passed by position here, while the anxiety and meal loaders name the from
            // parameter. The call still runs only on subscription, on the data dispatcher.
            serverClient.dataService.downloadFullSummaries(fromTs)
        }
}
