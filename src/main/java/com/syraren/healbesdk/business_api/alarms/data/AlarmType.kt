package com.syraren.healbesdk.business_api.alarms.data

/**
 * [BY_REM_PHASE] - alarm triggers during REM phase (or near to it) if available
 * [BY_SLEEP_QUALITY] - alarm triggers in case of sleep quality peaks level
 */
enum class AlarmType(internal val value: Int) {
    /**
     * Values are the type bits at the low end of the alarm flags.
     */
    BY_REM_PHASE(0x0001), BY_SLEEP_QUALITY(0x0002)
}
