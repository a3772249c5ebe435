@file:JvmName("SleepDetailedSensorScheduleKt")

package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepDetailedData
import com.syraren.healbesdk.serverApi.ServerClient

/**
 * Factory returning the schedule as SensorIdSchedule, so callers depend only on the
 * HBMdlSleepDetailedData record type.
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
