/*
 * Decides whether a user alarm still applies today. Sleep-quality alarms always do. Any other
 * alarm applies if its minute-of-day time is later than now. Otherwise it applies if the start of
 * its time window, that time minus timeWindowDuration, is still in the future.
 */
@file:JvmName("AlarmsTool")

package com.syraren.healbesdk.business_api.tools

import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import com.syraren.healbesdk.utils.dateutil.currentDate
import com.syraren.healbesdk.utils.dateutil.dateFromMinutes
import java.util.Calendar

internal val UserAlarm.isToday: Boolean
    get() {
        return when (type) {
            AlarmType.BY_SLEEP_QUALITY -> true
            else -> {
                val currentTime = currentDate
                val minutesTime = dateFromMinutes(minutesSinceMidnight)
                when {
                    (minutesTime.after(currentTime)) -> true
                    else -> when {
                        // window starts before midnight: take tomorrow's alarm time minus the window
                        (timeWindowDuration > minutesSinceMidnight) ->
                            Calendar.getInstance().run {
                                // Example: alarm at 30 minutes (00:30) with a 60-minute window
                                // gives tomorrow 00:30 minus 60 minutes, which is today 23:30.
                                time = currentDate
                                add(Calendar.DAY_OF_YEAR, 1)
                                set(Calendar.HOUR_OF_DAY, 0)
                                set(Calendar.MINUTE, minutesSinceMidnight)
                                set(Calendar.SECOND, 0)
                                set(Calendar.MILLISECOND, 0)
                                add(Calendar.MINUTE, -timeWindowDuration)
                                time
                            }
                        else ->
                            dateFromMinutes(minutesSinceMidnight - timeWindowDuration)
                    }.after(currentTime)
                }
            }
        }
    }
