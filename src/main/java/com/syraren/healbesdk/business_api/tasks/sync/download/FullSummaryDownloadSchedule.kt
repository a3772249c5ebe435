/*
 * Binds the FullSummary database model to its FullSummaryData server entity through
 * DownloadDataSchedule. FullSummary::class goes to the base class, and this class provides the
 * server request and a fixed per-request value.
 */
package com.syraren.healbesdk.business_api.tasks.sync.download

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.DownloadDataSchedule
import com.syraren.healbesdk.data_api.db.models.FullSummary
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.server_api.ServerClient
import com.syraren.healbesdk.server_api.periodic_data.LoadResponse
import com.syraren.healbesdk.server_api.periodic_data.entity.FullSummaryData

import io.reactivex.Single

internal class FullSummaryDownloadSchedule(context: Context, syrarenClient: SyrarenClient, serverClient: ServerClient)
    : DownloadDataSchedule<FullSummary, FullSummaryData>(context, syrarenClient, serverClient, FullSummary::class) {
    /**
     * Passes userId and from by position and to by name, then returns the service's Single
     * unchanged.
     */
    override fun serverDownloadRequest(userId: Long?, from: Long, to: Long): Single<LoadResponse<FullSummaryData>> =
            dataService.loadFullSummary(userId, from, to = to)

    override fun getPerRequest() = 8
}
