/*
 * Syncs the same EventNetwork payload type that SleepEventDownloader reads, but from the data
 * service's system-event download. SystemEventConverter turns each item into a SleepEventRawOld
 * row, so these rows go through the DAO for that class.
 */
package com.syraren.healbesdk.business_api.tasks.sync2.server

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.converters.tools.SystemEventConverter
import com.syraren.healbesdk.data_api.db.models.SleepEventRawOld
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.EventNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

class SleepEventOldDownloader(serverClient: ServerClient, consumeProgress: (Int) -> Unit) :
    ServerSyncEntity<EventNetwork, SleepEventRawOld>(consumeProgress, SleepEventRawOld::class, serverClient) {

    /**
     * getConverter hands out this instance whenever download has new items to store.
     */
    private val converter: Converter<EventNetwork, SleepEventRawOld> = SystemEventConverter
    override fun getConverter(): Converter<EventNetwork, SleepEventRawOld> {
        return converter
    }

    override fun loadData(fromTs: Long): Single<LoadResponse<EventNetwork>> {
        // The call runs as a coroutine on the SDK's data dispatcher, exposed as a Single. download
        // blocks on that Single for each page.
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            serverClient.dataService.downloadSystemEvents(
                from = fromTs
            )
        }
    }
}
