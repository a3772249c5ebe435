@file:JvmName("SleepEventSensorScheduleKt")

package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepEvent
import com.syraren.healbesdk.serverApi.ServerClient

/**
 * Factory that exposes the schedule only as SensorIdSchedule. JvmName fixes the Java class name as
 * SleepEventSensorScheduleKt.
 */
internal fun sleepEventSensorSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    sensorId: Long
): SensorIdSchedule<HBMdlSleepEvent> =
    SleepEventSensorSchedule(context, syrarenClient, serverClient, sensorId)
