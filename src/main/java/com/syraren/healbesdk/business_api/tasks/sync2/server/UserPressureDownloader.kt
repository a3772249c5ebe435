/*
 * Supplies the pressure-specific parts of a server sync that it overrides from ServerSyncEntity: a
 * download of pressure records starting at a timestamp, and the converter from network records to
 * stored UserPressure objects.
 */
package com.syraren.healbesdk.business_api.tasks.sync2.server

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.converters.tools.PressureConverter
import com.syraren.healbesdk.data_api.db.models.UserPressure
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.PressureNetwork
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

/**
 * UserPressureDownloader loads user's pressures from the server
 * starting from the given timestamp.
 */
internal class UserPressureDownloader(serverClient: ServerClient,
                                      consumeProgress: (Int) -> Unit)
    : ServerSyncEntity<PressureNetwork, UserPressure>(consumeProgress, UserPressure::class, serverClient) {

    /**
     * Wraps the suspending download in an Rx Single on the SDK's data dispatcher, so the request
     * runs once per subscription, not when this method is called.
     */
    override fun loadData(fromTs: Long): Single<LoadResponse<PressureNetwork>> =
            rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
                serverClient.dataService.downloadPressures(from = fromTs)
            }

    override fun getConverter(): Converter<PressureNetwork, UserPressure> = PressureConverter
}
