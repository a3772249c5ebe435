/*
 * Syncs full-summary records from the wristband through the shared SensorSchedule machinery,
 * fixing its three type parameters to the network, database and device forms of a full summary.
 * Single records and blocks are read through apiService, converted with FullSummaryConverter, and
 * sent to the server through dataService. The server call is a suspend function bridged into
 * RxJava on the SDK's data dispatcher. After a sync, updateTime records the time in the
 * fullSummarySensor slot of SyncTime. The schedule is always enabled, whatever features the
 * wristband reports. Code outside the module builds it through the top-level factory, which
 * exposes only the SensorIdSchedule interface.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.FullSummaryConverter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorSchedule
import com.syraren.healbesdk.data_api.db.models.FullSummary
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBFullSummaryEx
import com.syraren.healbesdk.device_api.utils.FeatureChecker
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.entity.FullSummaryNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

internal class FullSummarySensorSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        startIndex: Long
) : SensorSchedule<FullSummaryNetwork, FullSummary, HBFullSummaryEx>(
        context,
        FullSummary::class,
        FullSummaryNetwork::class,
        syrarenClient,
        serverClient,
        startIndex
) {
    /**
     * Converts between the device, database and network forms of a full summary.
     */
    override val hbConverter = FullSummaryConverter

    /**
     * Returns true for every wristband, ignoring the feature checker.
     */
    override fun isEnabled(featureChecker: FeatureChecker): Boolean = true

    override fun fetchRecordFromWristband(index: Long, recsCount: Int) =
            apiService.getFullSummaryEx(index, recsCount)

    /**
     * Reads recsCount records starting at index in one block request and emits them as a list.
     */
    override fun fetchBlockFromWristband(index: Long, recsCount: Int) : Single<List<HBFullSummaryEx>> =
            apiService.getFullSummaryExBlock(index, recsCount)

    /**
     * rxSingle runs the suspend upload on the data dispatcher and emits its result, or an error if
     * the call throws.
     */
    override fun executeServerUploadRequest(data: List<FullSummaryNetwork>) =
        rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) { dataService.uploadFullSummaries(data) }

    override fun updateTime(syncTime: SyncTime, time: Long) = syncTime.fullSummarySensor(time)
}

/**
 * The class is internal, so this factory is how other modules get the schedule, typed only as
 * SensorIdSchedule.
 */
fun fullSummarySensorSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        startIndex: Long
): SensorIdSchedule<HBFullSummaryEx> = FullSummarySensorSchedule(
        context,
        syrarenClient,
        serverClient,
        startIndex
)
