/*
 * Describes a range of record indices for one schedule class, whether syncing it is allowed, and
 * whether it is forced; the range includes both ends.
 */
package com.syraren.healbesdk.business_api.tasks.sync.base

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.Schedule
import kotlin.reflect.KClass

data class SyncCondition<T: Schedule>(
    val mScheduleClass: KClass<out T>,
    val firstIndex: Long,
    val endIndex: Long,
    val allowSync: Boolean = endIndex - firstIndex >= 0,
    val forceSync: Boolean = false
) {

    val recordsToSync: Long
        get() = endIndex - firstIndex + 1
}

/**
 * With 0 and -1, allowSync defaults to false and recordsToSync is 0.
 */
fun <T: Schedule> emptySyncCondition(cls: KClass<out T>) = SyncCondition(cls, 0, -1)
