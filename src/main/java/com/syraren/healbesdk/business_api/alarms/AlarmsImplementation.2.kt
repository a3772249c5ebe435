package com.syraren.healbesdk.business_api.alarms

import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import com.syraren.healbesdk.business_api.alarms.data.toAlarmDay
import com.syraren.healbesdk.utils.dateutil.currentCalendar
import java.util.Calendar

/**
 * One-shot alarms get exactly one day: today if the alarm time is still ahead, otherwise tomorrow.
 * Weekly alarms come back unchanged. Mutates and returns this instance.
 */
internal fun UserAlarm.fixNotRepeatable(): UserAlarm {
    if (repeatEveryWeek) {
        return this
    }

    clearDays()
    val current = currentCalendar

    // Only hour and minute are set on both calendars, so the comparison is by time of day; an
    // alarm at the current minute goes to tomorrow.
    val ald = Calendar.getInstance()
    ald[Calendar.HOUR_OF_DAY] = minutesSinceMidnight / 60
    ald[Calendar.MINUTE] = minutesSinceMidnight % 60

    val cld = Calendar.getInstance()
    cld[Calendar.HOUR_OF_DAY] = current[Calendar.HOUR_OF_DAY]
    cld[Calendar.MINUTE] = current[Calendar.MINUTE]

    current.add(
        Calendar.DAY_OF_WEEK,
        if (cld.before(ald)) 0 else 1
    ) // only schedule for current day if alarm didn't happened

    val day = current.toAlarmDay()
    if (day != null) {
        addDay(day)
    }

    return this
}
