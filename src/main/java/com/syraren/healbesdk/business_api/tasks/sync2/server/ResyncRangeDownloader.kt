/*
 * Downloads resync ranges from the server, starting from a given timestamp, and converts them into
 * ResyncRange records. It runs through the shared ServerSyncEntity flow, which receives the
 * progress callback, the target class and the client.
 */
package com.syraren.healbesdk.business_api.tasks.sync2.server

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.converters.tools.ResyncRangeConverter
import com.syraren.healbesdk.data_api.db.models.ResyncRange
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.ResyncRangeNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

class ResyncRangeDownloader(
    serverClient: ServerClient,
    consumeProgress: (Int) -> Unit
) : ServerSyncEntity<ResyncRangeNetwork, ResyncRange>(
    consumeProgress, ResyncRange::class, serverClient
) {
    /**
     * ResyncRangeConverter is referenced without construction, so one shared instance serves every
     * downloader.
     */
    override fun getConverter(): Converter<ResyncRangeNetwork, ResyncRange> = ResyncRangeConverter

    /**
     * rxSingle runs the service call on the configured data dispatcher and exposes its result as a
     * Single; fromTs is passed through unchanged as the from parameter.
     */
    override fun loadData(fromTs: Long): Single<LoadResponse<ResyncRangeNetwork>> =
        rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            serverClient.dataService.downloadResyncRanges(from = fromTs)
        }

}
