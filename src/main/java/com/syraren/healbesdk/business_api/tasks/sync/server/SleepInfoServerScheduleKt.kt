package com.syraren.healbesdk.business_api.tasks.sync.server

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.ServerSchedule
import com.syraren.healbesdk.data_api.db.models.SleepInfo
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.entity.SleepInfoNetwork

/**
 * Exposes the schedule through its base type, so callers never need to name the concrete
 * sleep-info class.
 */
internal fun sleepInfoServerSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    timestamp: Long
): ServerSchedule<SleepInfoNetwork, SleepInfo> =
    SleepInfoServerSchedule(context, syrarenClient, serverClient, timestamp)
