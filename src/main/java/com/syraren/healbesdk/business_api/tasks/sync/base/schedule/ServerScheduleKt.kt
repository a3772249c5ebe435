@file:JvmName("ServerScheduleKt")

package com.syraren.healbesdk.business_api.tasks.sync.base.schedule

/**
 * Days back from today for the earliest download start.
 */
internal const val SYNC_FROM_DAYS_BACK = 28
/**
 * Maximum records per upload batch and download page.
 */
internal const val LIMIT = 500
