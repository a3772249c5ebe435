/*
 * Bounds for the alarm time window in minutes and for sleep quality.
 */
package com.syraren.healbesdk.business_api.alarms.data

object AlarmConstants {
    const val TIME_WINDOW_MIN = 0
    const val TIME_WINDOW_MAX = 60

    const val SLEEP_QUALITY_MIN = 60
    const val SLEEP_QUALITY_MAX = 100
}
