/*
 * Connects the generic ServerSchedule to the server's sleep event endpoints, using EventNetwork as
 * the wire type and SleepEventRaw as the stored model. Each override supplies one piece: a
 * converter between the two types, an upload call, a download call bounded by from, timestamp and
 * limit, and a setter for this data kind's entry in SyncTime. rxSingle wraps both network calls as
 * RxJava Singles that run on the SDK's data dispatcher.
 */
package com.syraren.healbesdk.business_api.tasks.sync.server

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.converters.tools.SleepEventConverter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.ServerSchedule
import com.syraren.healbesdk.data_api.db.models.SleepEventRaw
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.EventNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

internal class SleepEventsServerSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    timestamp: Long
) : ServerSchedule<EventNetwork, SleepEventRaw>(
    context,
    SleepEventRaw::class,
    EventNetwork::class,
    syrarenClient,
    serverClient,
    timestamp
) {
    override val converter: Converter<EventNetwork, SleepEventRaw> = SleepEventConverter

    override fun executeServerUploadRequest(data: List<EventNetwork>): Single<StatusResponse> {
        // rxSingle starts the block on the configured data dispatcher only when the Single is
        // subscribed. It emits the StatusResponse, or an error if the upload call throws.
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) { dataService.uploadEvents(data) }
    }

    override fun createServerDownloadRequest(
        from: Long?,
        timestamp: Long,
        limit: Long?
    ): Single<LoadResponse<EventNetwork>> {
        // from and limit may be null and are passed through unchanged, with limit passed by name.
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            // The service declares its events as out-projected; this schedule reads them as EventNetwork.
            @Suppress("UNCHECKED_CAST")
            (dataService.downloadSleepEvents(from, timestamp, limit = limit) as LoadResponse<EventNetwork>)
        }
    }

    override fun updateTime(syncTime: SyncTime, time: Long): SyncTime {
        // Delegates to SyncTime.sleepEventsServer and returns its result, not the syncTime
        // argument.
        return syncTime.sleepEventsServer(time)
    }
}

/**
 * Factory typed as the base ServerSchedule so callers depend only on the generic contract.
 */
internal fun sleepEventsServerSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    timestamp: Long
): ServerSchedule<EventNetwork, SleepEventRaw> =
    SleepEventsServerSchedule(context, syrarenClient, serverClient, timestamp)
