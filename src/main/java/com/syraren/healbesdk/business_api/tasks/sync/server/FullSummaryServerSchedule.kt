/*
 * Does the same server-sync wiring for full summary records. The internal
 * FullSummaryServerSchedule gives the base ServerSchedule the FullSummary and FullSummaryNetwork
 * classes, and it supplies FullSummaryConverter, the upload and download requests and the SyncTime
 * update. Both requests are cold Singles built with rxSingle on the SDK data dispatcher, so the
 * inherited dataService is called only once a Single is subscribed. Unlike the anxiety schedule,
 * the download forwards no lower bound.
 */
package com.syraren.healbesdk.business_api.tasks.sync.server

import android.content.Context
import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.converters.tools.FullSummaryConverter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.ServerSchedule
import com.syraren.healbesdk.data_api.db.models.FullSummary
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.FullSummaryNetwork
import kotlinx.coroutines.rx2.rxSingle
import io.reactivex.Single

internal class FullSummaryServerSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    time: Long,
) : ServerSchedule<FullSummaryNetwork, FullSummary>(
    context,
    FullSummary::class,
    FullSummaryNetwork::class,
    syrarenClient,
    serverClient,
    time
) {

    /**
     * FullSummaryConverter translates between the network entity and the stored FullSummary model
     * named in the supertype's type arguments.
     */
    override val converter: Converter<FullSummaryNetwork, FullSummary> = FullSummaryConverter

    /**
     * Any failure of uploadFullSummaries reaches subscribers as an error of the returned Single.
     */
    override fun executeServerUploadRequest(data: List<FullSummaryNetwork>): Single<StatusResponse> =
        rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            dataService.uploadFullSummaries(data)
        }

    override fun createServerDownloadRequest(
        from: Long?,
        timestamp: Long,
        limit: Long?
    ): Single<LoadResponse<FullSummaryNetwork>> =
        rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            // The from argument is not forwarded. Timestamp is passed positionally as the first
            // argument and limit by name, and a null limit is handed on unchanged.
            dataService.downloadFullSummaries(
                timestamp,
                limit = limit
            )
        }

    /**
     * Advances only the full-summary server mark, returning the SyncTime produced by
     * fullSummaryServer.
     */
    override fun updateTime(syncTime: SyncTime, time: Long): SyncTime =
        syncTime.fullSummaryServer(time)
}

/**
 * Internal factory that returns the schedule typed as ServerSchedule, which keeps the concrete
 * class out of callers' types.
 */
internal fun fullSummaryServerSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    time: Long
): ServerSchedule<FullSummaryNetwork, FullSummary> =
    FullSummaryServerSchedule(
        context,
        syrarenClient,
        serverClient,
        time
    )
