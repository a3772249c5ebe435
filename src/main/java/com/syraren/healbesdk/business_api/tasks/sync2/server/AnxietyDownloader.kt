/*
 * Supplies anxiety-level data to the ServerSyncEntity base class. The constructor passes the
 * progress callback, the AnxietyLevel model class and the server client up to the base. The
 * subclass adds the AnxietyConverter mapping and a loader that fetches anxieties newer than a
 * given timestamp.
 */
package com.syraren.healbesdk.business_api.tasks.sync2.server

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.AnxietyConverter
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.data_api.db.models.AnxietyLevel
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.AnxietyNetwork
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

internal class AnxietyDownloader(
    serverClient: ServerClient,
    consumeProgress: (Int) -> Unit
) : ServerSyncEntity<AnxietyNetwork, AnxietyLevel>(consumeProgress, AnxietyLevel::class, serverClient) {

    /**
     * AnxietyConverter is an object, so all downloaders share one instance.
     */
    override fun getConverter(): Converter<AnxietyNetwork, AnxietyLevel> = AnxietyConverter

    /**
     * Returns a cold Single of the server's LoadResponse; an error from the call ends up in that
     * Single.
     */
    override fun loadData(fromTs: Long): Single<LoadResponse<AnxietyNetwork>> =
        rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            // The fetch runs only on subscription, on the data dispatcher. fromTs is passed by name
            // as from.
            serverClient.dataService.downloadAnxieties(from = fromTs)
        }
}
