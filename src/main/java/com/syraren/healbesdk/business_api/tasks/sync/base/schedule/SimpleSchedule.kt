/*
 * Narrows Schedule so that each subclass must implement syncCondition and return a condition typed
 * to a SimpleSchedule subtype; the constructor hands its arguments straight to Schedule.
 */
package com.syraren.healbesdk.business_api.tasks.sync.base.schedule

import android.content.Context
import com.syraren.healbesdk.business_api.tasks.sync.base.SyncCondition
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import io.reactivex.Single

abstract class SimpleSchedule(context: Context, syrarenClient: SyrarenClient, serverClient: ServerClient, period: Long) :
        Schedule(context, syrarenClient, serverClient, period) {

    abstract override fun syncCondition(): Single<SyncCondition<out SimpleSchedule>>
}
