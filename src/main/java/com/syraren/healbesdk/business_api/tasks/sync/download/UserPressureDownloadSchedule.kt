/*
 * Connects the UserPressure model with UserPressureData from the server through
 * DownloadDataSchedule. It gives the base class UserPressure::class and provides the loadPressure
 * request and a fixed per-request value.
 */
package com.syraren.healbesdk.business_api.tasks.sync.download

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.DownloadDataSchedule
import com.syraren.healbesdk.data_api.db.models.UserPressure
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.server_api.ServerClient
import com.syraren.healbesdk.server_api.periodic_data.LoadResponse
import com.syraren.healbesdk.server_api.periodic_data.entity.UserPressureData

import io.reactivex.Single

internal class UserPressureDownloadSchedule(context: Context, syrarenClient: SyrarenClient, serverClient: ServerClient)
    : DownloadDataSchedule<UserPressure, UserPressureData>(context, syrarenClient, serverClient, UserPressure::class) {

    /**
     * userId stays nullable and is forwarded as given. from and to are passed by name.
     */
    override fun serverDownloadRequest(userId: Long?, from: Long, to: Long): Single<LoadResponse<UserPressureData>> =
            dataService.loadPressure(userId = userId, from = from, to = to)

    override fun getPerRequest() = 100
}
