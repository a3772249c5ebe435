/*
 * Connects the generic ServerSchedule to the server's sleep info endpoints, converting between
 * SleepInfoNetwork on the wire and the stored SleepInfo model. It follows the same shape as
 * SleepEventsServerSchedule: a converter, a download request bounded by from, timestamp and limit,
 * an upload request, and a SyncTime setter. rxSingle turns both network calls into RxJava Singles
 * that run on the SDK data dispatcher.
 */
package com.syraren.healbesdk.business_api.tasks.sync.server

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.converters.tools.SleepInfoConverter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.ServerSchedule
import com.syraren.healbesdk.data_api.db.models.SleepInfo
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.SleepInfoNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

internal class SleepInfoServerSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    timestamp: Long
) : ServerSchedule<SleepInfoNetwork, SleepInfo>(
    context,
    SleepInfo::class,
    SleepInfoNetwork::class,
    syrarenClient,
    serverClient,
    timestamp
) {
    override val converter: Converter<SleepInfoNetwork, SleepInfo> = SleepInfoConverter

    override fun createServerDownloadRequest(
        from: Long?,
        timestamp: Long,
        limit: Long?
    ): Single<LoadResponse<SleepInfoNetwork>> {
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            // Unlike the sleep events download, this needs no cast, because the service result
            // already matches LoadResponse<SleepInfoNetwork>.
            dataService.downloadSleepInfos(from, timestamp, limit = limit)
        }
    }

    override fun executeServerUploadRequest(data: List<SleepInfoNetwork>): Single<StatusResponse> {
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            // If the upload call throws, the exception reaches the subscriber as an error on the
            // returned Single rather than being thrown to the caller.
            dataService.uploadSleepInfos(data)
        }
    }


    override fun updateTime(syncTime: SyncTime, time: Long): SyncTime {
        // Records time in the sleep info server entry of SyncTime through sleepInfoServer and
        // returns that result.
        return syncTime.sleepInfoServer(time)
    }
}

/**
 * Returns the concrete schedule behind its base type, ServerSchedule<SleepInfoNetwork, SleepInfo>.
 */
internal fun sleepInfoServerSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    timestamp: Long
): ServerSchedule<SleepInfoNetwork, SleepInfo> =
    SleepInfoServerSchedule(context, syrarenClient, serverClient, timestamp)
