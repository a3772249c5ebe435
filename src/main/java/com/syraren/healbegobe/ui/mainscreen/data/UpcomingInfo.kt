/*
 * Bundles battery, alarm, weight and charging values for display, and uses the current Calendar
 * time to decide whether the quality alarm applies today and whether the rem alarm's window opens
 * soon.
 */
package com.syraren.healbegobe.ui.mainscreen.data

import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import com.syraren.healbesdk.business_api.alarms.data.toAlarmDay
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import java.util.Calendar

data class UpcomingInfo(
    val batteryLevel: Int = -1,
    val remAlarm: UserAlarm? = null,
    val qualityAlarm: UserAlarm? = null,
    val weightTimestamp: Long = -1L,
    private val batteryTime: Int = 0,
    val isCharging: Boolean = false
) {
    val isQualityToday: Boolean
        get() = qualityAlarm?.let { isToday(it) } ?: false

    private fun isToday(alarm: UserAlarm?): Boolean {
        val rightNow = Calendar.getInstance()
        return alarm?.days?.contains(rightNow.toAlarmDay()) ?: false
    }

    val isRemVisible: Boolean get() {
        remAlarm?.let {
            // Takes the window start in minutes since midnight and adds 1440 when the alarm's days
            // exclude today. For example, start 420 with a 30 window on another day gives 1830; at
            // 22:00 (1320) the gap is 510, so the alarm is visible.
            val secondsSinceMidnight = (it.minutesSinceMidnight - it.timeWindowDuration).toLong() +
                    if (isToday(remAlarm)) 0 else 60 * 24
            val now = Calendar.getInstance()
            val curTimeSinceMidnight = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)

            // visible when the alarm window starts within the next 15 hours
            return (secondsSinceMidnight - curTimeSinceMidnight in 1 until (15 * 60L))
        }
        return false;
    }

    companion object {
        fun isMoreThanOneDay(timestamp: Long): Boolean {
            // A timestamp of zero or less, such as the -1 default, gives false; otherwise the
            // difference, integer-divided by 86400, must exceed 1.
            return timestamp > 0 && (currentTimestamp - timestamp) / 86400L > 1
        }
    }
}
