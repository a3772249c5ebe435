@file:JvmName("PerMealServerScheduleKt")

package com.syraren.healbesdk.business_api.tasks.sync.server

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.ServerSchedule
import com.syraren.healbesdk.data_api.db.models.PerMeal
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.entity.MealNetwork

/**
 * Returns the base ServerSchedule type, so callers depend only on the generic schedule and not on
 * PerMealServerSchedule.
 */
internal fun perMealServerSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        timestamp: Long
): ServerSchedule<MealNetwork, PerMeal> = PerMealServerSchedule(
        context, syrarenClient, serverClient, timestamp
)
