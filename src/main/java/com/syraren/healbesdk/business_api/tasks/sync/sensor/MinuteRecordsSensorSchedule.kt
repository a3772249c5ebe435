/*
 * Syncs per-minute analyst records from the wristband, storing them as MinuteRecords with the
 * sensor id and firmware version attached. Device reads are wrapped in Single.defer, so the block
 * format version is read from the feature checker only when the request is subscribed. The
 * schedule's own server request does nothing and reports a fixed status, using AnalystMockNetwork
 * as its network type. The data is sent instead by the upload override through
 * AnalystDataUploading, which works from the DAO. The schedule is enabled only when the wristband
 * supports both the summary type and the analyst data format.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.converters.tools.MinuteRecordsConverter
import com.syraren.healbesdk.business_api.tasks.sync.AnalystDataUploading
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorSchedule
import com.syraren.healbesdk.data_api.db.models.MinuteRecords
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBShortSummaryEx4
import com.syraren.healbesdk.device_api.utils.FeatureChecker
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse

import io.reactivex.Single

class MinuteRecordsSensorSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        startIndex: Long
) : SensorSchedule<AnalystMockNetwork, MinuteRecords, HBShortSummaryEx4>(
        context,
        MinuteRecords::class,
        AnalystMockNetwork::class,
        syrarenClient,
        serverClient,
        startIndex
) {
    override val hbConverter = MinuteRecordsConverter
    /**
     * Stays 0 until beforeStartDownloading sets it from the sensor info.
     */
    private var fwVersion: Long = 0

    companion object {
        /**
         * Callers can use this without an instance; both feature flags must be true.
         */
        fun isEnabled(featureChecker: FeatureChecker) =
                featureChecker.isHBShortSummaryEx4Supported && featureChecker.analystDataConfig.formatIsSupported
    }

    override fun beforeStartDownloading() {
        super.beforeStartDownloading()
        // If either the sensor info or its firmware id is null, the value becomes 0.
        fwVersion = syrarenClient.featureChecker.hbSensorInfo?.fwVersionId ?: 0
    }

    override fun isEnabled(featureChecker: FeatureChecker): Boolean = Companion.isEnabled(featureChecker)

    /**
     * The defer delays the device call until subscription instead of making it when the method is
     * called.
     */
    override fun fetchRecordFromWristband(index: Long, recsCount: Int) = Single.defer {
        apiService.getShortSummaryEx4(index, recsCount)
    }!!

    override fun fetchBlockFromWristband(index: Long, recsCount: Int) : Single<List<HBShortSummaryEx4>> =
            Single.defer {
                // Read again at each subscription; a null format version is passed as 0.
                val formatV = syrarenClient.featureChecker.analystDataConfig.hbShortSummaryEx4FormatVersion?.toInt() ?: 0
                apiService.getShortSummaryEx4BlockEx2(index, recsCount, formatV)
            }

    /**
     * Returns a status of listOf(0) without any network call; the data goes out through upload
     * instead.
     */
    override fun executeServerUploadRequest(data: List<AnalystMockNetwork>) = Single.just(StatusResponse(listOf(0)))!!

    /**
     * Unlike the default path, the converter also receives the sensor id and the firmware version
     * captured in beforeStartDownloading.
     */
    override fun convertFromHbToDb(entity: HBShortSummaryEx4) =
            MinuteRecordsConverter.toDbEntity(entity, sensorId, fwVersion)

    override fun upload() {
        // Uploads straight from the stored records in the DAO, not from converted network records.
        AnalystDataUploading.uploadData(context, dao, serverClient)
    }

    override fun updateTime(syncTime: SyncTime, time: Long) = syncTime.minuteRecordsSensor(time)
}

fun minuteRecordsSensorSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        startIndex: Long
): SensorIdSchedule<HBShortSummaryEx4> = MinuteRecordsSensorSchedule(
        context,
        syrarenClient,
        serverClient,
        startIndex
)
