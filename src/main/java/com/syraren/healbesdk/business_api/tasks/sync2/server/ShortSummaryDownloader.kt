/*
 * Binds the generic paging sync to short summaries. ShortSummaryConverter turns each
 * ShortSummaryNetwork page item into a ShortSummary row, and the data service's short-summary
 * download supplies the pages that download walks through.
 */
package com.syraren.healbesdk.business_api.tasks.sync2.server

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.converters.tools.ShortSummaryConverter
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.ShortSummaryNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

class ShortSummaryDownloader(serverClient: ServerClient, consumeProgress: (Int) -> Unit) :
    ServerSyncEntity<ShortSummaryNetwork, ShortSummary>(consumeProgress, ShortSummary::class, serverClient) {

    /**
     * A single converter instance, returned by getConverter each time download stores a page.
     */
    private val converter: Converter<ShortSummaryNetwork, ShortSummary> = ShortSummaryConverter
    override fun getConverter(): Converter<ShortSummaryNetwork, ShortSummary> {
        return converter
    }

    override fun loadData(fromTs: Long): Single<LoadResponse<ShortSummaryNetwork>> {
        // The service call runs in a coroutine on the SDK's data dispatcher. The Single stays idle
        // until download subscribes to it through blockingGet.
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            serverClient.dataService.downloadShortSummaries(
                fromTs
            )
        }
    }
}
