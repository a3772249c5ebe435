/*
 * Binds the generic paging sync to sleep info. SleepInfoConverter maps each SleepInfoNetwork page
 * item to a SleepInfo row, and pages come from the data service's sleep-info download, starting at
 * the timestamp chosen by download.
 */
package com.syraren.healbesdk.business_api.tasks.sync2.server

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.converters.tools.SleepInfoConverter
import com.syraren.healbesdk.data_api.db.models.SleepInfo
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.SleepInfoNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

class SleepInfoDownloader(serverClient: ServerClient, consumeProgress: (Int) -> Unit) :
    ServerSyncEntity<SleepInfoNetwork, SleepInfo>(consumeProgress, SleepInfo::class, serverClient) {

    /**
     * The converter is fixed per instance and reused for every page that download stores.
     */
    private val converter: Converter<SleepInfoNetwork, SleepInfo> = SleepInfoConverter

    override fun getConverter(): Converter<SleepInfoNetwork, SleepInfo> {
        return converter
    }

    override fun loadData(fromTs: Long): Single<LoadResponse<SleepInfoNetwork>> {
        // The service call is made lazily inside a coroutine on the SDK's data dispatcher.
        // download blocks on the Single until it returns or fails.
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            serverClient.dataService.downloadSleepInfos(
                from = fromTs
            )
        }
    }
}
