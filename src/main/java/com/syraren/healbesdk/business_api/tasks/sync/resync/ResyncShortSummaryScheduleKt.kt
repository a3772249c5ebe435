@file:JvmName("ResyncShortSummaryScheduleKt")

package com.syraren.healbesdk.business_api.tasks.sync.resync

import android.content.Context
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBShortSummaryEx2
import com.syraren.healbesdk.serverApi.ServerClient

/**
 * Bitmask of the low three bits. A resync range is processed only if its dataType has at least one
 * of these bits set.
 */
internal const val VALID_TYPES: Byte = 0x7

internal fun resyncShortSummarySchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    sensorId: Long
): SensorIdSchedule<HBShortSummaryEx2> =
    ResyncShortSummarySchedule(context, syrarenClient, serverClient, sensorId)
