/*
 * Binds the generic paging sync to sleep events. SleepEventConverter maps each EventNetwork page
 * item to a SleepEventRaw row, and the pages come from the data service's sleep-event download,
 * starting at the timestamp that download passes in.
 */
package com.syraren.healbesdk.business_api.tasks.sync2.server

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.converters.tools.SleepEventConverter
import com.syraren.healbesdk.data_api.db.models.SleepEventRaw
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.EventNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

class SleepEventDownloader(serverClient: ServerClient, consumeProgress: (Int) -> Unit) :
    ServerSyncEntity<EventNetwork, SleepEventRaw>(consumeProgress, SleepEventRaw::class, serverClient) {

    /**
     * download converts every new page with this converter before it upserts the rows.
     */
    private val converter: Converter<EventNetwork, SleepEventRaw> = SleepEventConverter

    override fun getConverter(): Converter<EventNetwork, SleepEventRaw> {
        return converter
    }
    override fun loadData(fromTs: Long): Single<LoadResponse<EventNetwork>> {
        // Wraps the service call in a Single on the SDK's data dispatcher. Nothing is requested
        // until download blocks on the result.
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            serverClient.dataService.downloadSleepEvents(
                from = fromTs
            )
        }
    }
}
