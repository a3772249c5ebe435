package com.syraren.healbesdk.business_api.healthdata.data.sleep

import com.syraren.healbesdk.utils.dateutil.TimestampExt

data class SleepEvent(
    val eventType: SleepEventType,
    val timestamp: Long
) {
    /**
     * Formats the timestamp with TimestampExt.toLogString instead of printing the raw Long.
     */
    override fun toString(): String {
        return "SleepEvent(eventType=$eventType, timestamp=${TimestampExt.toLogString(timestamp)})"
    }
}
