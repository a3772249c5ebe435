/*
 * Syncs the wristband's detailed sleep data as anxiety levels. AnxietyConverter maps
 * HBMdlSleepDetailedData device records to the AnxietyLevel database model and the AnxietyNetwork
 * upload entity. The schedule supplies wristband reads, the anxiety upload and the anxiety slot of
 * SyncTime to the SensorSchedule base. It disables itself when the device reports that
 * HBShortSummaryEx4 carries anxiety.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.AnxietyConverter
import com.syraren.healbesdk.business_api.converters.tools.HBConverter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorSchedule
import com.syraren.healbesdk.data_api.db.models.AnxietyLevel
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepDetailedData
import com.syraren.healbesdk.device_api.utils.FeatureChecker
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.AnxietyNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

/**
 * The KClass arguments pass the model class before the network class, which is the reverse of the
 * generic argument order.
 */
class SleepDetailedSensorSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        index: Long
) : SensorSchedule<AnxietyNetwork, AnxietyLevel, HBMdlSleepDetailedData>(
        context,
        AnxietyLevel::class,
        AnxietyNetwork::class,
        syrarenClient,
        serverClient,
        index
) {

    override val hbConverter: HBConverter<AnxietyNetwork, AnxietyLevel, HBMdlSleepDetailedData> =
            AnxietyConverter

    override fun recordsCountInGroup(): Int = syrarenClient.groupSize

    /**
     * The upload starts only when the Single is subscribed, and it runs on the SDK's
     * dataDispatcher.
     */
    override fun executeServerUploadRequest(data: List<AnxietyNetwork>): Single<StatusResponse> {
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            dataService.uploadAnxieties(data)
        }
    }

    /**
     * There is no Single.defer here, unlike the short-summary schedule. getSleepDetailedData
     * therefore runs when this method is called, and its Single is passed on unchanged.
     */
    override fun fetchRecordFromWristband(index: Long, recsCount: Int): Single<HBMdlSleepDetailedData> {
        return apiService.getSleepDetailedData(index, recsCount)
    }

    /**
     * The index goes to the anxiety slot of SyncTime, not a sleep slot, which matches the
     * AnxietyLevel model this schedule stores.
     */
    override fun updateTime(syncTime: SyncTime, index: Long): SyncTime {
        return syncTime.anxietySensor(index)
    }

    /**
     * As with the single-record read, getSleepDetailedDataBlock is called right away rather than
     * on subscription.
     */
    override fun fetchBlockFromWristband(index: Long, recsCount: Int): Single<List<HBMdlSleepDetailedData>> {
        return apiService.getSleepDetailedDataBlock(index, recsCount)
    }

    /**
     * The schedule is active only while isHBShortSummaryEx4SupportsAnxiety() returns false.
     */
    override fun isEnabled(featureChecker: FeatureChecker): Boolean {
        return !featureChecker.isHBShortSummaryEx4SupportsAnxiety()
    }
}

/**
 * The factory returns the schedule typed only as a SensorIdSchedule of HBMdlSleepDetailedData.
 */
fun sleepDetailedSensorSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        index: Long
) : SensorIdSchedule<HBMdlSleepDetailedData> =
        SleepDetailedSensorSchedule(
                context,
                syrarenClient,
                serverClient,
                index
        )
