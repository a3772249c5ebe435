/*
 * Syncs older-format sleep events from the wristband. SystemEventConverter maps HBSystemEventEx
 * device records to the SleepEventRawOld database model and the EventNetwork upload entity. The
 * schedule supplies wristband reads, the event upload and the old-sleep-events slot of SyncTime to
 * the SensorSchedule base. It disables itself on devices that support HBSystemEventEx2.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.HBConverter
import com.syraren.healbesdk.business_api.converters.tools.SystemEventConverter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorSchedule
import com.syraren.healbesdk.data_api.db.models.SleepEventRawOld
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBSystemEventEx
import com.syraren.healbesdk.device_api.utils.FeatureChecker
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.EventNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

/**
 * The KClass arguments give the model class and then the network class, opposite to the generic
 * order.
 */
class SleepEventOldSensorSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        index: Long
) : SensorSchedule<EventNetwork, SleepEventRawOld, HBSystemEventEx>(
        context,
        SleepEventRawOld::class,
        EventNetwork::class,
        syrarenClient,
        serverClient,
        index
) {

    /**
     * recordsCountInGroup is not overridden here, so the group size comes from SensorSchedule, not
     * from syrarenClient.groupSize.
     */
    override val hbConverter: HBConverter<EventNetwork, SleepEventRawOld, HBSystemEventEx> =
            SystemEventConverter

    /**
     * The upload runs on the dataDispatcher once the Single is subscribed, and failures from
     * uploadEvents reach the subscriber as onError.
     */
    override fun executeServerUploadRequest(data: List<EventNetwork>): Single<StatusResponse> {
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            dataService.uploadEvents(data)
        }
    }

    /**
     * getSleepOldEvents is called immediately, with no defer, so its Single is created when this
     * method runs.
     */
    override fun fetchRecordFromWristband(index: Long, recsCount: Int): Single<HBSystemEventEx> {
        return apiService.getSleepOldEvents(index, recsCount)
    }

    /**
     * The index is stored in the sleepEventsOldSensor slot of SyncTime, and the caller gets back
     * whatever SyncTime that call returns.
     */
    override fun updateTime(syncTime: SyncTime, index: Long): SyncTime {
        return syncTime.sleepEventsOldSensor(index)
    }

    /**
     * Block read of up to recsCount events from index, created eagerly like the single read.
     */
    override fun fetchBlockFromWristband(index: Long, recsCount: Int): Single<List<HBSystemEventEx>> {
        return apiService.getSleepOldEventsBlock(index, recsCount)
    }

    /**
     * The schedule is active only while the device does not support HBSystemEventEx2.
     */
    override fun isEnabled(featureChecker: FeatureChecker): Boolean {
        return !featureChecker.isHBSystemEventEx2Supported
    }
}

/**
 * The factory returns the schedule typed only as a SensorIdSchedule of HBSystemEventEx.
 */
fun sleepEventOldSensorSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        index: Long
) : SensorIdSchedule<HBSystemEventEx> =
        SleepEventOldSensorSchedule(
                context,
                syrarenClient,
                serverClient,
                index
        )
