/*
 * Adapts the generic sensor sync schedule to sleep summaries. HBMdlSleepData records are read from
 * the wristband one request at a time. SleepInfoConverter turns them into stored SleepInfo rows
 * and SleepInfoNetwork items, which are sent through uploadSleepInfos. The base SensorSchedule
 * drives the flow and calls these overrides, and this class keeps no state. The factory exposes it
 * only as SensorIdSchedule.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.HBConverter
import com.syraren.healbesdk.business_api.converters.tools.SleepInfoConverter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorSchedule
import com.syraren.healbesdk.data_api.db.models.SleepInfo
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepData
import com.syraren.healbesdk.device_api.utils.FeatureChecker
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.SleepInfoNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

internal class SleepInfoSensorSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    sensorId: Long
) : SensorSchedule<SleepInfoNetwork, SleepInfo, HBMdlSleepData>(context, SleepInfo::class, SleepInfoNetwork::class, syrarenClient, serverClient, sensorId) {
    override val hbConverter: HBConverter<SleepInfoNetwork, SleepInfo, HBMdlSleepData> = SleepInfoConverter

    override fun executeServerUploadRequest(data: List<SleepInfoNetwork>): Single<StatusResponse> {
        // This is a cold Single: the upload coroutine runs on the data dispatcher only once it is
        // subscribed, and a failure arrives as an error.
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            dataService.uploadSleepInfos(data)
        }
    }

    override fun fetchRecordFromWristband(index: Long, recsCount: Int): Single<HBMdlSleepData> =
        apiService.getSleepData(index, recsCount)

    /**
     * Records the reached index in the sleep-info slot of SyncTime.
     */
    override fun updateTime(syncTime: SyncTime, index: Long): SyncTime =
        syncTime.sleepInfoSensor(index)

    /**
     * Block reads are declared unavailable. Unlike the sleep-event and system-event schedules, no
     * block fetch is overridden here.
     */
    override fun canLoadBlocks(): Boolean = false

    /**
     * Always enabled, whatever the feature checker reports.
     */
    override fun isEnabled(featureChecker: FeatureChecker): Boolean = true
}

/**
 * Factory that exposes the schedule only as SensorIdSchedule.
 */
internal fun sleepInfoSensorSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    sensorId: Long
): SensorIdSchedule<HBMdlSleepData> =
    SleepInfoSensorSchedule(context, syrarenClient, serverClient, sensorId)
