/*
 * Connects the generic SensorSchedule sync to the wristband's short-summary records.
 * ShortSummaryConverter maps between three types: the device record HBShortSummaryEx2, the
 * ShortSummary database model and the ShortSummaryNetwork upload entity. The class also supplies
 * the single-record and block reads from the wristband, the server upload call and the SyncTime
 * update. It switches itself off on devices that report HBShortSummaryEx4 support.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.HBConverter
import com.syraren.healbesdk.business_api.converters.tools.ShortSummaryConverter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorSchedule
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBShortSummaryEx2
import com.syraren.healbesdk.device_api.utils.FeatureChecker
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.ShortSummaryNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

/**
 * The generic arguments run network entity, database model, device record, while the KClass
 * arguments pass the model class first and the network class second.
 */
class ShortSummarySensorSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        index: Long
) : SensorSchedule<ShortSummaryNetwork, ShortSummary, HBShortSummaryEx2>(
        context,
        ShortSummary::class,
        ShortSummaryNetwork::class,
        syrarenClient,
        serverClient,
        index
) {

    /**
     * The converter is referenced without being constructed, so every instance of this schedule
     * shares it.
     */
    override val hbConverter: HBConverter<ShortSummaryNetwork, ShortSummary, HBShortSummaryEx2> =
            ShortSummaryConverter

    /**
     * groupSize is read from syrarenClient on every call, so a change on the client applies to the
     * next request.
     */
    override fun recordsCountInGroup(): Int = syrarenClient.groupSize

    /**
     * rxSingle is cold: uploadShortSummaries runs on the dataDispatcher only when the Single is
     * subscribed, it runs again on each subscription, and anything it throws arrives as onError.
     */
    override fun executeServerUploadRequest(data: List<ShortSummaryNetwork>): Single<StatusResponse> {
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            dataService.uploadShortSummaries(data)
        }
    }

    /**
     * Single.defer delays getShortSummaryEx2 until subscription, so a retry or resubscription
     * makes a new wristband request instead of reusing a Single built earlier.
     */
    override fun fetchRecordFromWristband(index: Long, recsCount: Int): Single<HBShortSummaryEx2> {
        return Single.defer {
            apiService.getShortSummaryEx2(index, recsCount)
        }
    }

    override fun updateTime(syncTime: SyncTime, index: Long): SyncTime {
        return syncTime.shortSummarySensor(index)
    }

    /**
     * Uses the same deferral as the single-record read, for a list of records starting at index.
     */
    override fun fetchBlockFromWristband(index: Long, recsCount: Int): Single<List<HBShortSummaryEx2>> {
        return Single.defer {
            apiService.getShortSummaryEx2Block(index, recsCount)
        }
    }

    /**
     * The schedule runs only while the device lacks HBShortSummaryEx4 support.
     */
    override fun isEnabled(featureChecker: FeatureChecker): Boolean {
        return !featureChecker.isHBShortSummaryEx4Supported
    }
}

fun shortSummarySensorSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        index: Long
) : SensorIdSchedule<HBShortSummaryEx2> =
        ShortSummarySensorSchedule(
                context,
                syrarenClient,
                serverClient,
                index
        )
