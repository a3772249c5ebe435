/*
 * Binds SleepInfo to the SleepInfoData server entity for DownloadDataSchedule. It passes
 * SleepInfo::class to the base class and supplies the range request and a per-request value.
 */
package com.syraren.healbesdk.business_api.tasks.sync.download

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.DownloadDataSchedule
import com.syraren.healbesdk.data_api.db.models.SleepInfo
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.server_api.ServerClient
import com.syraren.healbesdk.server_api.periodic_data.LoadResponse
import com.syraren.healbesdk.server_api.periodic_data.entity.SleepInfoData

import io.reactivex.Single

internal class SleepInfoDownloadSchedule(context: Context, syrarenClient: SyrarenClient, serverClient: ServerClient)
    : DownloadDataSchedule<SleepInfo, SleepInfoData>(context, syrarenClient, serverClient, SleepInfo::class) {

    override fun serverDownloadRequest(userId: Long?, from: Long, to: Long): Single<LoadResponse<SleepInfoData>> =
            dataService.loadSleepInfo(userId = userId, from = from, to = to)

    /**
     * Returns 8 on every call. Only FullSummaryDownloadSchedule shares this value, and it is the
     * smallest among these schedules.
     */
    override fun getPerRequest() = 8
}
