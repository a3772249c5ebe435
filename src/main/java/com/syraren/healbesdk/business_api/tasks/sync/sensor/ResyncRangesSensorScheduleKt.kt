@file:JvmName("ResyncRangesSensorScheduleKt")

package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBUserRecordRange
import com.syraren.healbesdk.serverApi.ServerClient

private const val WRONG_FW_VERSION = 1115717748L

/**
 * Factory that exposes the schedule only through its SensorIdSchedule type, so callers see only
 * that interface.
 */
fun resyncRangesSensorSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    sensorId: Long
): SensorIdSchedule<HBUserRecordRange> =
    ResyncRangesSensorSchedule(context, syrarenClient, serverClient, sensorId)
