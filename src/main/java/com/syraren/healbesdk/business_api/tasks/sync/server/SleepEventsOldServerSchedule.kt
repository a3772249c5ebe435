/*
 * Syncs old-format sleep events between the local SleepEventRawOld table and the server through
 * the ServerSchedule base, which drives the flow and calls these overrides. Rows map to and from
 * EventNetwork with SystemEventConverter. Uploads go to the events endpoint and downloads come
 * from the system-events endpoint. Progress is recorded in a dedicated SyncTime slot.
 */
package com.syraren.healbesdk.business_api.tasks.sync.server

import android.content.Context
import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.converters.tools.SystemEventConverter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.ServerSchedule
import com.syraren.healbesdk.data_api.db.models.SleepEventRawOld
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.EventNetwork
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

/**
 * Server sync schedule for old sleep events
 */
fun sleepEventsOldServerSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        hashId: Long
): ServerSchedule<EventNetwork, SleepEventRawOld> =
        SleepEventsOldServerSchedule(context, syrarenClient, serverClient, hashId)

class SleepEventsOldServerSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        hashId: Long
) : ServerSchedule<EventNetwork, SleepEventRawOld>(context, SleepEventRawOld::class, EventNetwork::class,
        syrarenClient, serverClient, hashId) {

    // Maps between EventNetwork and SleepEventRawOld. This class overrides no conversion method,
    // so the same converter applies to every row.
    override val converter: Converter<EventNetwork, SleepEventRawOld> = SystemEventConverter

    override fun executeServerUploadRequest(data: List<EventNetwork>): Single<StatusResponse> {
        // Upload goes to the generic events endpoint. rxSingle runs the call on the SDK data
        // dispatcher and exposes it as a Single.
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) { dataService.uploadEvents(data) }
    }

    override fun createServerDownloadRequest(from: Long?, timestamp: Long, limit: Long?): Single<LoadResponse<EventNetwork>> {
        // from and limit are passed through unchanged and may be null. timestamp is always sent.
        // The service declares its events as out-projected; this schedule reads them as EventNetwork.
        @Suppress("UNCHECKED_CAST")
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) { dataService.downloadSystemEvents(from, timestamp, limit = limit) as LoadResponse<EventNetwork> }
    }

    override fun updateTime(syncTime: SyncTime, timestamp: Long): SyncTime {
        // Writes the timestamp into the old-sleep-events server slot of SyncTime and returns the
        // updated value.
        return syncTime.sleepEventsOldServer(timestamp)
    }
}
