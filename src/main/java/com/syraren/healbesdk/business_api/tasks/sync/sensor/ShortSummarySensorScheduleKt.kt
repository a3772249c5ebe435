@file:JvmName("ShortSummarySensorScheduleKt")

package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBShortSummaryEx2
import com.syraren.healbesdk.serverApi.ServerClient

/**
 * Exposes the schedule as SensorIdSchedule, so callers see only the wristband record type, not the
 * network or stored models.
 */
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
