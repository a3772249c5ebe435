/*
 * Links the PerMeal database model to the PerMealData server entity by extending
 * DownloadDataSchedule. The base class gets PerMeal::class, and this class gives it the server
 * call for a time range and a fixed per-request value.
 */
package com.syraren.healbesdk.business_api.tasks.sync.download

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.DownloadDataSchedule
import com.syraren.healbesdk.data_api.db.models.PerMeal
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.server_api.ServerClient
import com.syraren.healbesdk.server_api.periodic_data.LoadResponse
import com.syraren.healbesdk.server_api.periodic_data.entity.PerMealData

import io.reactivex.Single

internal class PerMealDownloadSchedule(context: Context, syrarenClient: SyrarenClient, serverClient: ServerClient)
    : DownloadDataSchedule<PerMeal, PerMealData>(context, syrarenClient, serverClient, PerMeal::class) {

    override fun serverDownloadRequest(userId: Long?, from: Long, to: Long): Single<LoadResponse<PerMealData>> =
            dataService.loadPerMealData(userId = userId, from = from, to = to)

    /**
     * Returns 200, which sits between the 500 and 100 used by other schedules here.
     */
    override fun getPerRequest() = 200
}
