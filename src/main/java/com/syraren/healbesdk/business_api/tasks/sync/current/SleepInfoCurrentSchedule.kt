/*
 * Connects sleep data to the shared current-data sync. It binds the wristband form HBMdlSleepData,
 * the stored SleepInfo and the SleepInfoNetwork upload form to one CurrentSchedule, and supplies
 * the converter, the upload and a single ranged wristband read. Unlike the full-summary schedule,
 * it has no block read. It also changes the range that the base syncCondition produces, moving the
 * start back by one record.
 */
package com.syraren.healbesdk.business_api.tasks.sync.current

import android.content.Context
import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.HBConverter
import com.syraren.healbesdk.business_api.converters.tools.SleepInfoConverter
import com.syraren.healbesdk.business_api.tasks.sync.base.SyncCondition
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.CurrentSchedule
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.Schedule
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.data_api.db.models.SleepInfo
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepData
import com.syraren.healbesdk.device_api.utils.FeatureChecker
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.entity.SleepInfoNetwork
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

class SleepInfoCurrentSchedule
constructor(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        sensorId: Long
) : CurrentSchedule<SleepInfo, SleepInfoNetwork, HBMdlSleepData>(
        context,
        SleepInfo::class,
        SleepInfoNetwork::class,
        syrarenClient,
        serverClient,
        sensorId
) {
    override val hbConverter: HBConverter<SleepInfoNetwork, SleepInfo, HBMdlSleepData> = SleepInfoConverter

    // The suspending upload runs on the data dispatcher and is only sent once the Single is
    // subscribed.
    override fun executeServerUploadRequest(data: List<SleepInfoNetwork>) =
            rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) { dataService.uploadSleepInfos(data) }

    override fun fetchRecordFromWristband(index: Long, recsCount: Int)
            = apiService.getSleepData(index, recsCount)

    // This keeps the base condition and changes only firstIndex, so endIndex and the other fields
    // pass through unchanged.
    override fun syncCondition(): Single<SyncCondition<out Schedule>> =
            super.syncCondition()
                    .map {
                        // The start moves back only if at least one index differs from FAKE_INDEX
                        // and firstIndex is not 0. For example, 10..25 becomes 9..25, a start of 0
                        // stays 0 instead of becoming -1, and a condition with both indices at
                        // FAKE_INDEX is returned as is.
                        if ((it.firstIndex != FAKE_INDEX || it.endIndex != FAKE_INDEX) && it.firstIndex != 0L) {
                            // start one record earlier than the condition's first index
                            it.copy(firstIndex = it.firstIndex - 1)
                        } else {
                            it
                        }
                    }

    // Always true, whatever featureChecker reports.
    override fun isEnabled(featureChecker: FeatureChecker) = true
}


/**
 * The returned type exposes this schedule only through the SensorIdSchedule interface, typed by
 * the wristband sleep record.
 */
fun sleepInfoCurrentSchedule(context: Context,
                             syrarenClient: SyrarenClient,
                             serverClient: ServerClient,
                             sensorId: Long): SensorIdSchedule<HBMdlSleepData>
        = SleepInfoCurrentSchedule(context, syrarenClient, serverClient, sensorId)
