package com.syraren.healbesdk.business_api.tasks.sync.server

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.ServerSchedule
import com.syraren.healbesdk.data_api.db.models.SleepEventRaw
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.entity.EventNetwork

/**
 * Returns the base type, so callers depend on ServerSchedule and never on the concrete
 * sleep-events class.
 */
internal fun sleepEventsServerSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    timestamp: Long
): ServerSchedule<EventNetwork, SleepEventRaw> =
    SleepEventsServerSchedule(context, syrarenClient, serverClient, timestamp)
