/*
 * Maps each weekday to one alarm flag bit and to its java.util.Calendar day constant.
 */
package com.syraren.healbesdk.business_api.alarms.data

import java.util.Calendar

enum class AlarmDay(internal val dayValue: Int, val weekDay: Int) {
    MONDAY(0x0100, Calendar.MONDAY),
    TUESDAY(0x0200, Calendar.TUESDAY),
    WEDNESDAY(0x0400, Calendar.WEDNESDAY),
    THURSDAY(0x0800, Calendar.THURSDAY),
    FRIDAY(0x1000, Calendar.FRIDAY),
    SATURDAY(0x2000, Calendar.SATURDAY),
    SUNDAY(0x4000, Calendar.SUNDAY);

    companion object {
        @JvmStatic
        fun fromCalendarConstantToAlarmDay(day: Int): AlarmDay? {
            // Returns null for any value that is not a Calendar weekday constant.
            return values().firstOrNull {
                it.weekDay == day
            }
        }
    }
}

/**
 * Alarm day matching the calendar's day of week, or null if none matches.
 */
fun Calendar.toAlarmDay(): AlarmDay? {
    // Reads DAY_OF_WEEK, so the result follows this calendar's time zone.
    val weekDay = get(Calendar.DAY_OF_WEEK)
    return AlarmDay.values().firstOrNull {
        it.weekDay == weekDay
    }
}
