/*
 * Specializes ServerSchedule for resync ranges, pairing ResyncRangeNetwork with the stored
 * ResyncRange model through ResyncRangeConverter. Uploads and downloads wrap suspend calls on
 * dataService in RxJava Singles that run on the SDK data dispatcher once subscribed. updateTime
 * stores progress in the resync-ranges server slot of SyncTime. Unlike the meal schedule, it keeps
 * the base upsert, so it deletes no stored rows before writing downloaded ones.
 */
package com.syraren.healbesdk.business_api.tasks.sync.server

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.converters.tools.ResyncRangeConverter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.ServerSchedule
import com.syraren.healbesdk.data_api.db.models.ResyncRange
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.ResyncRangeNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

internal class ResyncRangesServerSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    timestamp: Long
) : ServerSchedule<ResyncRangeNetwork, ResyncRange>(
    context,
    ResyncRange::class,
    ResyncRangeNetwork::class,
    syrarenClient,
    serverClient,
    timestamp
) {

    override val converter: Converter<ResyncRangeNetwork, ResyncRange> =
        ResyncRangeConverter


    override fun executeServerUploadRequest(data: List<ResyncRangeNetwork>): Single<StatusResponse> = rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
        dataService.uploadResyncRanges(data)
    }

    /**
     * from and limit may be null. Both pass unchanged to downloadResyncRanges, with limit passed
     * by name, so that call decides what a missing bound means.
     */
    override fun createServerDownloadRequest(
        from: Long?,
        last: Long,
        limit: Long?
    ): Single<LoadResponse<ResyncRangeNetwork>> = rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
        dataService.downloadResyncRanges(from, last, limit = limit)
    }

    override fun updateTime(syncTime: SyncTime, timestamp: Long): SyncTime =
        syncTime.resyncRangesServer(timestamp)

}

/**
 * Unlike perMealServerSchedule, returns the concrete class rather than the base type.
 */
internal fun resyncRangesServerSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        timestamp: Long
): ResyncRangesServerSchedule = ResyncRangesServerSchedule(
        context, syrarenClient, serverClient, timestamp
)
