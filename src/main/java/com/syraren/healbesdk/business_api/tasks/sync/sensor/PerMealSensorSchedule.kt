/*
 * Syncs per-meal data from the wristband into PerMeal rows and uploads them as MealNetwork
 * records. Before downloading, it deletes this sensor's meals that are not finalized, unless
 * startIndex is 0, which the log calls a reset. Reads go through apiService, conversion through
 * PerMealConverter, and the upload runs as a suspend call bridged into RxJava on the SDK's data
 * dispatcher. The schedule is always enabled, and a finished sync is recorded in the perMealSensor
 * slot of SyncTime.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.PerMealConverter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorSchedule
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.models.PerMeal
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBPerMealData
import com.syraren.healbesdk.device_api.utils.FeatureChecker
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.entity.MealNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

import timber.log.Timber

class PerMealSensorSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        startIndex: Long
) : SensorSchedule<MealNetwork, PerMeal, HBPerMealData>(
        context,
        PerMeal::class,
        MealNetwork::class,
        syrarenClient,
        serverClient,
        startIndex
) {

    override val hbConverter = PerMealConverter

    override fun beforeStartDownloading() {
        // A start index of 0 skips the deletion, so stored meals are kept when downloading begins
        // from the first record.
        if (startIndex == 0L) Timber.d("Reset has occurred. Skip removing of non-finalized meals")
        else {
            val dao = DataStorage.db.perMealDao()
            // blockingGet blocks the calling thread until the query returns the non-finalized
            // meals for this sensor id.
            val toDelete = dao.notFinalized(sensorId).blockingGet()
            Timber.d("Meals for removing: $toDelete")
            // Removes those rows before downloading, so they are not kept next to the records that
            // are read again.
            dao.delete(toDelete)
        }
    }

    override fun isEnabled(featureChecker: FeatureChecker): Boolean = true

    override fun fetchRecordFromWristband(index: Long, recsCount: Int) =
            apiService.getPerMealData(index, recsCount)

    override fun fetchBlockFromWristband(index: Long, recsCount: Int) : Single<List<HBPerMealData>>  =
            apiService.getPerMealDataBlock(index, recsCount)

    override fun executeServerUploadRequest(data: List<MealNetwork>) =
        rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            // The second argument is true only when there are meals to send; an empty list passes
            // false.
            dataService.uploadMeals(data, data.isNotEmpty())
        }

    override fun updateTime(syncTime: SyncTime, time: Long) = syncTime.perMealSensor(time)
}

/**
 * Builds the schedule and exposes it only as a SensorIdSchedule over HBPerMealData.
 */
fun perMealSensorSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        startIndex: Long
): SensorIdSchedule<HBPerMealData> = PerMealSensorSchedule(
        context,
        syrarenClient,
        serverClient,
        startIndex
)
