package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBFullSummaryEx
import com.syraren.healbesdk.serverApi.ServerClient

/**
 * Returns the schedule typed only as SensorIdSchedule, so callers see just that interface.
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
