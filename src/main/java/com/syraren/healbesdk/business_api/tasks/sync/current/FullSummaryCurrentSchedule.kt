/*
 * Connects full-summary records to the shared current-data sync. It binds the wristband form
 * HBFullSummaryEx, the stored FullSummary and the FullSummaryNetwork upload form to one
 * CurrentSchedule. The class supplies the converter, the server upload and two wristband reads: a
 * ranged read and a block read. The factory at the end is the public entry point.
 */
package com.syraren.healbesdk.business_api.tasks.sync.current

import android.content.Context
import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.FullSummaryConverter
import com.syraren.healbesdk.business_api.converters.tools.HBConverter
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.CurrentSchedule
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.data_api.db.models.FullSummary
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBFullSummaryEx
import com.syraren.healbesdk.device_api.utils.FeatureChecker
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.entity.FullSummaryNetwork
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

internal class FullSummaryCurrentSchedule
constructor(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        sensorId: Long
) : CurrentSchedule<FullSummary, FullSummaryNetwork, HBFullSummaryEx>(
        context,
        FullSummary::class,
        FullSummaryNetwork::class,
        syrarenClient,
        serverClient,
        sensorId
) {
    // The type arguments give the conversion order as server form, stored model, then wristband
    // form.
    override val hbConverter: HBConverter<FullSummaryNetwork, FullSummary, HBFullSummaryEx> = FullSummaryConverter

    // rxSingle runs the suspending upload on the data dispatcher and wraps its result in a Single,
    // so nothing is sent until something subscribes.
    override fun executeServerUploadRequest(data: List<FullSummaryNetwork>) =
            rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) { dataService.uploadFullSummaries(data) }

    override fun fetchRecordFromWristband(index: Long, recsCount: Int) = apiService.getFullSummaryEx(index, recsCount)

    // This read takes the same start index and record count as the read above, but delivers the
    // whole batch as one list.
    override fun fetchBlockFromWristband(index: Long, recsCount: Int): Single<List<HBFullSummaryEx>> =
            apiService.getFullSummaryExBlock(index, recsCount)

    // Returns true without checking featureChecker, so no device feature can switch this schedule
    // off.
    override fun isEnabled(featureChecker: FeatureChecker) = true
}

/**
 * The class is internal, so this public factory returns it as the SensorIdSchedule supertype, and
 * outside callers never see the full-summary overrides.
 */
fun fullSummaryCurrentSchedule(context: Context,
                                         syrarenClient: SyrarenClient,
                                         serverClient: ServerClient,
                                         sensorId: Long): SensorIdSchedule<HBFullSummaryEx>
        = FullSummaryCurrentSchedule(context, syrarenClient, serverClient, sensorId)
