/*
 * Requests raw sleep events for DownloadDataSchedule, linking SleepEventRaw to SleepEventRawData.
 * It hands SleepEventRaw::class to the base class along with the range request and a fixed
 * per-request value.
 */
package com.syraren.healbesdk.business_api.tasks.sync.download

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.DownloadDataSchedule
import com.syraren.healbesdk.data_api.db.models.SleepEventRaw
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.server_api.ServerClient
import com.syraren.healbesdk.server_api.periodic_data.LoadResponse
import com.syraren.healbesdk.server_api.periodic_data.entity.SleepEventRawData

import io.reactivex.Single

internal class SleepEventsDownloadSchedule(context: Context, syrarenClient: SyrarenClient, serverClient: ServerClient)
    : DownloadDataSchedule<SleepEventRaw, SleepEventRawData>(context, syrarenClient, serverClient, SleepEventRaw::class) {

    /**
     * Unlike the other schedules here, this request adds a types argument fixed at 1024L. Every
     * call sends that same value whatever the range is.
     */
    override fun serverDownloadRequest(userId: Long?, from: Long, to: Long): Single<LoadResponse<SleepEventRawData>> =
            dataService.loadSleepEvents(userId = userId, from = from, to = to, types = 1024L)

    override fun getPerRequest() = 100
}
