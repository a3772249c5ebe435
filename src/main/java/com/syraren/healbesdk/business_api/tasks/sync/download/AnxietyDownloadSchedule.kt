/*
 * Ties the AnxietyLevel database model to the AnxietyLevelData server entity by extending
 * DownloadDataSchedule. It hands AnxietyLevel::class to the base class and supplies two things:
 * the server call for a time range and a fixed per-request value.
 */
package com.syraren.healbesdk.business_api.tasks.sync.download

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.DownloadDataSchedule
import com.syraren.healbesdk.data_api.db.models.AnxietyLevel
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.server_api.ServerClient
import com.syraren.healbesdk.server_api.periodic_data.LoadResponse
import com.syraren.healbesdk.server_api.periodic_data.entity.AnxietyLevelData

import io.reactivex.Single

internal class AnxietyDownloadSchedule(context: Context, syrarenClient: SyrarenClient, serverClient: ServerClient)
    : DownloadDataSchedule<AnxietyLevel, AnxietyLevelData>(context, syrarenClient, serverClient, AnxietyLevel::class) {
    /**
     * The nullable userId and the range bounds go to the service by position. The service's Single
     * is returned without any mapping.
     */
    override fun serverDownloadRequest(userId: Long?, from: Long, to: Long): Single<LoadResponse<AnxietyLevelData>> =
            dataService.loadAnxietyLevelsData(userId, from, from, to)

    /**
     * Fixed at 500, the same as ShortSummaryDownloadSchedule and larger than every other schedule
     * here.
     */
    override fun getPerRequest() = 500
}
