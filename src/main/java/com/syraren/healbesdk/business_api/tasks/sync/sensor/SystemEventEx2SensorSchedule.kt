/*
 * Adapts the generic sensor sync schedule to extended system events. HBSystemEventEx2 records are
 * fetched one at a time or in blocks. HBSystemEventEx2Converter turns them into stored
 * SleepEventRawOld rows and SystemEventNetwork items, which go through the same uploadEvents call
 * as sleep events. Unlike the other two schedules, it depends on a feature check, and no factory
 * narrows its type.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.HBConverter
import com.syraren.healbesdk.business_api.converters.tools.HBSystemEventEx2Converter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorSchedule
import com.syraren.healbesdk.data_api.db.models.SleepEventRawOld
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBSystemEventEx2
import com.syraren.healbesdk.device_api.utils.FeatureChecker
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.SystemEventNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

internal class SystemEventEx2SensorSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    sensorId: Long
) : SensorSchedule<SystemEventNetwork, SleepEventRawOld, HBSystemEventEx2>(context, SleepEventRawOld::class, SystemEventNetwork::class, syrarenClient, serverClient, sensorId) {

    override val hbConverter: HBConverter<SystemEventNetwork, SleepEventRawOld, HBSystemEventEx2> = HBSystemEventEx2Converter

    override fun executeServerUploadRequest(data: List<SystemEventNetwork>): Single<StatusResponse> {
        // The upload is wrapped as a cold Single on the data dispatcher, so nothing is sent until
        // a subscriber attaches.
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            dataService.uploadEvents(data)
        }
    }

    override fun fetchRecordFromWristband(index: Long, recsCount: Int): Single<HBSystemEventEx2> =
        apiService.getSystemEventEx2(index, recsCount)

    /**
     * Progress goes into the older sleep-events slot of SyncTime, matching the SleepEventRawOld
     * storage.
     */
    override fun updateTime(syncTime: SyncTime, index: Long): SyncTime =
        syncTime.sleepEventsOldSensor(index)


    override fun fetchBlockFromWristband(index: Long, recsCount: Int): Single<List<HBSystemEventEx2>> =
        apiService.getSystemEventEx2Block(index, recsCount)

    /**
     * Enabled only when the feature checker reports HBSystemEventEx2 support.
     */
    override fun isEnabled(featureChecker: FeatureChecker): Boolean =
        featureChecker.isHBSystemEventEx2Supported

}
