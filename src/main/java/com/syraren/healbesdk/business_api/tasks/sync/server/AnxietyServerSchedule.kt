/*
 * Connects anxiety records to the generic server sync schedule. The base ServerSchedule receives
 * the local and network model classes, and this subclass supplies the converter between them, the
 * upload and download calls on the inherited dataService, and the SyncTime field to advance. Both
 * calls are wrapped with rxSingle on the SDK data dispatcher, so nothing is sent until the
 * returned Single is subscribed.
 */
package com.syraren.healbesdk.business_api.tasks.sync.server

import android.content.Context
import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.AnxietyConverter
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.ServerSchedule
import com.syraren.healbesdk.data_api.db.models.AnxietyLevel
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.AnxietyNetwork
import kotlinx.coroutines.rx2.rxSingle
import io.reactivex.Single

class AnxietyServerSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    time: Long
) : ServerSchedule<AnxietyNetwork, AnxietyLevel>(
    context,
    AnxietyLevel::class,
    AnxietyNetwork::class,
    syrarenClient,
    serverClient,
    time
) {

    /**
     * AnxietyConverter maps between AnxietyNetwork and AnxietyLevel, the two types fixed in the
     * supertype's type arguments.
     */
    override val converter: Converter<AnxietyNetwork, AnxietyLevel> = AnxietyConverter

    /**
     * An exception thrown by uploadAnxieties reaches subscribers as the Single's error instead of
     * escaping to the caller.
     */
    override fun executeServerUploadRequest(data: List<AnxietyNetwork>): Single<StatusResponse> =
        rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            dataService.uploadAnxieties(data)
        }

    override fun createServerDownloadRequest(
        from: Long?,
        timestamp: Long,
        limit: Long?
    ): Single<LoadResponse<AnxietyNetwork>> =
        rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            // The lower bound, the upper timestamp and the page limit are passed by name; a null
            // from or limit is handed on as null.
            dataService.downloadAnxieties(
                from = from,
                toTime = timestamp,
                limit = limit
            )
        }

    /**
     * Returns the SyncTime built by anxietyServer, so only the anxiety-server mark moves to time.
     */
    override fun updateTime(syncTime: SyncTime, time: Long): SyncTime = syncTime.anxietyServer(time)
}

/**
 * Factory that returns the schedule typed as ServerSchedule, so callers do not depend on the
 * concrete class.
 */
fun anxietyServerSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    time: Long
): ServerSchedule<AnxietyNetwork, AnxietyLevel> =
    AnxietyServerSchedule(context, syrarenClient, serverClient, time)
