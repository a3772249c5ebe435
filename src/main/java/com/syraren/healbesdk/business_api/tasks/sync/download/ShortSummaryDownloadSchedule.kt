/*
 * Pairs the ShortSummary database model with ShortSummaryData from the server through
 * DownloadDataSchedule. The base class gets ShortSummary::class, and this class supplies the range
 * request and a fixed per-request value.
 */
package com.syraren.healbesdk.business_api.tasks.sync.download

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.DownloadDataSchedule
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.server_api.ServerClient
import com.syraren.healbesdk.server_api.periodic_data.LoadResponse
import com.syraren.healbesdk.server_api.periodic_data.entity.ShortSummaryData

import io.reactivex.Single

internal class ShortSummaryDownloadSchedule(context: Context, syrarenClient: SyrarenClient, serverClient: ServerClient)
    : DownloadDataSchedule<ShortSummary, ShortSummaryData>(context, syrarenClient, serverClient, ShortSummary::class) {

    /**
     * All three arguments go by name, and the resulting Single is returned with no further
     * mapping.
     */
    override fun serverDownloadRequest(userId: Long?, from: Long, to: Long): Single<LoadResponse<ShortSummaryData>> =
            dataService.loadShortSummary(userId = userId, from = from, to = to)

    override fun getPerRequest() = 500
}
