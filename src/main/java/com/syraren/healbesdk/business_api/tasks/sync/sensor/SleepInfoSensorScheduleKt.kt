@file:JvmName("SleepInfoSensorScheduleKt")

package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepData
import com.syraren.healbesdk.serverApi.ServerClient

/**
 * Factory that exposes the schedule only as SensorIdSchedule. JvmName fixes the Java class name as
 * SleepInfoSensorScheduleKt.
 */
internal fun sleepInfoSensorSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    sensorId: Long
): SensorIdSchedule<HBMdlSleepData> =
    SleepInfoSensorSchedule(context, syrarenClient, serverClient, sensorId)
