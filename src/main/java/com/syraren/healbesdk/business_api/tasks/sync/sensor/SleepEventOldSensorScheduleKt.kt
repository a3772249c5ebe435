@file:JvmName("SleepEventOldSensorScheduleKt")

package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBSystemEventEx
import com.syraren.healbesdk.serverApi.ServerClient

/**
 * Factory returning the schedule as SensorIdSchedule, so callers depend only on the
 * HBSystemEventEx record type.
 */
fun sleepEventOldSensorSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        index: Long
) : SensorIdSchedule<HBSystemEventEx> =
        SleepEventOldSensorSchedule(
                context,
                syrarenClient,
                serverClient,
                index
        )
