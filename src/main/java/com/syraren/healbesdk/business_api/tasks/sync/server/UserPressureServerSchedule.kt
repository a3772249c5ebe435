/*
 * Plugs user blood-pressure records into the generic server sync schedule. It supplies the
 * converter between the network and database pressure models, the upload and download calls, and
 * the sync-time hook. Both server calls are wrapped in rxSingle on the SDK data dispatcher, so
 * nothing is sent until the returned Single is subscribed. A top-level factory builds the schedule
 * and exposes it only as the base type.
 */
package com.syraren.healbesdk.business_api.tasks.sync.server

import android.content.Context
import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.converters.tools.PressureConverter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.ServerSchedule
import com.syraren.healbesdk.data_api.db.models.UserPressure
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.entity.PressureNetwork
import kotlinx.coroutines.rx2.rxSingle

internal class UserPressureServerSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    userId: Long
) : ServerSchedule<PressureNetwork, UserPressure>(
    context, UserPressure::class, PressureNetwork::class, syrarenClient, serverClient, userId
) {

    /**
     * PressureConverter is an object, so every schedule instance shares the same converter.
     */
    override val converter: Converter<PressureNetwork, UserPressure> = PressureConverter

    /**
     * The whole list goes to uploadPressures in a single call; any batching is left to the caller.
     */
    override fun executeServerUploadRequest(data: List<PressureNetwork>) = rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
        dataService.uploadPressures(data)
    }

    override fun createServerDownloadRequest(from: Long?, timestamp: Long, limit: Long?) =
        rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) { dataService.downloadPressures(from, timestamp, limit = limit) }

    /**
     * Only the pressure entry of SyncTime is updated, through userPressureServer, with the time
     * the base class supplies.
     */
    override fun updateTime(syncTime: SyncTime, time: Long) = syncTime.userPressureServer(time)
}

/**
 * The return type is the base ServerSchedule, so callers cannot reach pressure-specific members.
 */
internal fun userPressureServerSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    userId: Long
): ServerSchedule<PressureNetwork, UserPressure> =
    UserPressureServerSchedule(context, syrarenClient, serverClient, userId)
