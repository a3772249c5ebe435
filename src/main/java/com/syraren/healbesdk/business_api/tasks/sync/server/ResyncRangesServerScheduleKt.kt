@file:JvmName("ResyncRangesServerScheduleKt")

package com.syraren.healbesdk.business_api.tasks.sync.server

import android.content.Context

import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient

/**
 * Returns the concrete ResyncRangesServerSchedule type, not the base type.
 */
internal fun resyncRangesServerSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        timestamp: Long
): ResyncRangesServerSchedule = ResyncRangesServerSchedule(
        context, syrarenClient, serverClient, timestamp
)
