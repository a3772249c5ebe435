package com.syraren.healbesdk.business_api.healthdata.data.sleep

import com.syraren.healbesdk.utils.dateutil.toLogString

data class SleepEvent(
    val eventType: SleepEventType,
    val timestamp: Long
) {
    /**
     * Formats the timestamp with toLogString instead of printing the raw Long.
     */
    override fun toString(): String {
        return "SleepEvent(eventType=$eventType, timestamp=${timestamp.toLogString()})"
    }
}
