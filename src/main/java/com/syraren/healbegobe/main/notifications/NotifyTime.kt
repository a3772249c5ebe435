/*
 * Wraps a fire time and converts the time left until it into milliseconds.
 */
package com.syraren.healbegobe.main.notifications

import com.syraren.healbesdk.utils.dateutil.currentTimestamp

data class NotifyTime(
    val fireTime: Long
) {
    val fireTimeLatencyMillis: Long
        get() {
            val currentTime = currentTimestamp
            // A fire time 30 ahead of now gives 30000; a fire time at or before now gives 0.
            val latencyTime = if (currentTime >= fireTime) 0L else fireTime - currentTime
            return latencyTime * 1000
        }
}
