/*
 * Specializes the generic ServerSchedule for meal records, pairing the network entity MealNetwork
 * with the stored PerMeal model through PerMealConverter. Upload and download requests wrap
 * suspend calls on dataService in RxJava Singles that run on the SDK data dispatcher once
 * subscribed, and updateTime records progress in the per-meal server slot of SyncTime. Before
 * handing downloaded meals to the base upsert, it removes the stored meals that afterSingle
 * selects for maxTimestamp, so server data replaces that range. A top-level factory builds the
 * schedule and exposes it only as the base type.
 */
package com.syraren.healbesdk.business_api.tasks.sync.server

import android.annotation.SuppressLint
import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.converters.tools.PerMealConverter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.ServerSchedule
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.models.PerMeal
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.MealNetwork

import io.reactivex.Completable
import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

internal class PerMealServerSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    timestamp: Long
) : ServerSchedule<MealNetwork, PerMeal>(context, PerMeal::class, MealNetwork::class, syrarenClient, serverClient, timestamp) {

    override val converter: Converter<MealNetwork, PerMeal> =
        PerMealConverter

    override fun executeServerUploadRequest(data: List<MealNetwork>): Single<StatusResponse> = rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
        dataService.uploadMeals(data)
    }

    override fun createServerDownloadRequest(from: Long?,
                                             last: Long,
                                             limit: Long?): Single<LoadResponse<MealNetwork>> = rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
        dataService.downloadMeals(from, last, limit = limit)
    }

    override fun updateTime(syncTime: SyncTime, timestamp: Long): SyncTime =
        syncTime.perMealServer(timestamp)

    @SuppressLint("CheckResult")
    override fun upsert(list: List<PerMeal>): Completable {
        // drop stored meals newer than the max timestamp before inserting the downloaded ones
        val toDelete = DataStorage.db.perMealDao().afterSingle(maxTimestamp).blockingGet()
        DataStorage.db.perMealDao().delete(toDelete)

        return super.upsert(list)
    }

}

/**
 * Declares the base type as its return type, so callers see only the ServerSchedule contract and
 * not the meal-specific class.
 */
internal fun perMealServerSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        timestamp: Long
): ServerSchedule<MealNetwork, PerMeal> = PerMealServerSchedule(
        context, syrarenClient, serverClient, timestamp
)
