/*
 * Ties the generic sensor sync schedule to resync-range records for one sensor. Records are read
 * from the wristband one at a time or in blocks through apiService and mapped by
 * ResyncRangeConverter. Batches are uploaded with dataService on the SDK data dispatcher. Before
 * downloading, fwVersion is read from stored service info. The factory at the end hands callers
 * the schedule typed only as SensorIdSchedule.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.HBConverter
import com.syraren.healbesdk.business_api.converters.tools.ResyncRangeConverter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorSchedule
import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.data_api.db.models.ResyncRange
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBUserRecordRange
import com.syraren.healbesdk.device_api.utils.FeatureChecker
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.ResyncRangeNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

class ResyncRangesSensorSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    sensorId: Long
) : SensorSchedule<ResyncRangeNetwork, ResyncRange, HBUserRecordRange>(
    context,
    ResyncRange::class,
    ResyncRangeNetwork::class,
    syrarenClient,
    serverClient,
    sensorId) {

    /**
     * Supplies the mapping between the network, database and wristband forms named by the three
     * type parameters.
     */
    override val hbConverter: HBConverter<ResyncRangeNetwork, ResyncRange, HBUserRecordRange> = ResyncRangeConverter

    private var fwVersion: Long = 0

    /**
     * Returns true whatever the feature checker reports, so this schedule is never turned off by
     * device features.
     */
    override fun isEnabled(featureChecker: FeatureChecker): Boolean = true

    /**
     * rxSingle runs the suspending upload on the data dispatcher and emits its StatusResponse; an
     * exception thrown by the upload arrives as onError.
     */
    override fun executeServerUploadRequest(data: List<ResyncRangeNetwork>): Single<StatusResponse> = rxSingle(
            SdkConfiguration.DEFAULT.dataDispatcher) {
        dataService.uploadResyncRanges(data)
    }

    override fun fetchRecordFromWristband(index: Long, recsCount: Int): Single<HBUserRecordRange> =
        apiService.getRecordsRange(index, recsCount)

    /**
     * Returns the SyncTime produced by resyncRangesSensor for this sensor id.
     */
    override fun updateTime(syncTime: SyncTime, sensorId: Long): SyncTime =
        syncTime.resyncRangesSensor(sensorId)

    override fun beforeStartDownloading() {
        // blockingGet holds the calling thread until the stored service info is read and rethrows
        // any error.
        fwVersion = UserStorage.get().serviceInfo.blockingGet().firmwareVersionRaw
    }

    override fun fetchBlockFromWristband(index: Long, recsCount: Int): Single<List<HBUserRecordRange>> =
        apiService.getRecordsRangeBlock(index, recsCount)
}

private const val WRONG_FW_VERSION = 1115717748L

/**
 * Callers get the SensorIdSchedule type, so members specific to this subclass stay out of their
 * reach.
 */
fun resyncRangesSensorSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    sensorId: Long
): SensorIdSchedule<HBUserRecordRange> =
    ResyncRangesSensorSchedule(context, syrarenClient, serverClient, sensorId)
