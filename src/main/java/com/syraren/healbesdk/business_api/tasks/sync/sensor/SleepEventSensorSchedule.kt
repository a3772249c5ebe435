/*
 * Adapts the generic sensor sync schedule to sleep events. HBMdlSleepEvent records are read from
 * the wristband one at a time or in blocks. SleepEventConverter turns them into stored
 * SleepEventRaw rows and EventNetwork items, which are sent through uploadEvents. The base
 * SensorSchedule gets both model classes and the sensor id, and calls the overrides below as its
 * hooks; this class keeps no state of its own.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.HBConverter
import com.syraren.healbesdk.business_api.converters.tools.SleepEventConverter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorSchedule
import com.syraren.healbesdk.data_api.db.models.SleepEventRaw
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepEvent
import com.syraren.healbesdk.device_api.utils.FeatureChecker
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.EventNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

internal class SleepEventSensorSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    sensorId: Long
) : SensorSchedule<EventNetwork, SleepEventRaw, HBMdlSleepEvent>(context, SleepEventRaw::class, EventNetwork::class, syrarenClient, serverClient, sensorId) {
    /**
     * A single converter object is shared by every instance. Its type arguments must match the
     * base generics in the same order: network, stored, device.
     */
    override val hbConverter: HBConverter<EventNetwork, SleepEventRaw, HBMdlSleepEvent> = SleepEventConverter

    override fun executeServerUploadRequest(data: List<EventNetwork>): Single<StatusResponse> {
        // rxSingle is cold, so the upload coroutine starts only on subscription and runs on the
        // SDK data dispatcher. An exception thrown by the upload reaches subscribers as an error.
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            dataService.uploadEvents(data)
        }
    }

    override fun fetchRecordFromWristband(index: Long, recsCount: Int): Single<HBMdlSleepEvent> =
        apiService.getSleep2Events(index, recsCount)

    /**
     * Progress is kept in the sleep-event slot of SyncTime, separate from the older slot that
     * SystemEventEx2SensorSchedule uses.
     */
    override fun updateTime(syncTime: SyncTime, index: Long): SyncTime =
        syncTime.sleepEventsSensor(index)

    override fun fetchBlockFromWristband(index: Long, recsCount: Int): Single<List<HBMdlSleepEvent>> =
        apiService.getSleep2EventsBlock(index, recsCount)

    /**
     * Always enabled; the feature checker is not consulted.
     */
    override fun isEnabled(featureChecker: FeatureChecker): Boolean = true
}

/**
 * Factory that exposes the schedule only as SensorIdSchedule.
 */
internal fun sleepEventSensorSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    sensorId: Long
): SensorIdSchedule<HBMdlSleepEvent> =
    SleepEventSensorSchedule(context, syrarenClient, serverClient, sensorId)
