@file:JvmName("UserPressureServerScheduleKt")

package com.syraren.healbesdk.business_api.tasks.sync.server

import android.content.Context
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.ServerSchedule
import com.syraren.healbesdk.data_api.db.models.UserPressure
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.entity.PressureNetwork

/**
 * Factory visible from Java as UserPressureServerScheduleKt. It returns the base ServerSchedule
 * type, so callers only see the generic schedule contract.
 */
internal fun userPressureServerSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    userId: Long
): ServerSchedule<PressureNetwork, UserPressure> =
    UserPressureServerSchedule(context, syrarenClient, serverClient, userId)
