/*
 * Decides which user alarms count as upcoming and orders alarms for display. isUpcomingAlarm works
 * from the device clock and moves each alarm day to its next occurrence within a week. It tests
 * that occurrence against a window that ends at the end of tomorrow, then rewrites the alarm's day
 * list in place. AlarmComparator orders alarms by a packed numeric key built from the repeat days
 * plus either the quality or the start time. UpcomingAlarmComparator puts sleep-quality alarms
 * first and otherwise orders by the next date of each alarm's first day, then by quality or window
 * start.
 */
package com.syraren.healbegobe.main.util

import com.syraren.healbegobe.ui.common.formatter.getFirstDayOfWeek
import com.syraren.healbesdk.utils.dateutil.currentDate
import com.syraren.healbesdk.business_api.alarms.data.AlarmDay
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import java.util.Calendar
import java.util.Locale

object AlarmsTools {
    @JvmStatic
    fun isUpcomingAlarm(alarm: UserAlarm): Boolean {
        if (!alarm.enabled) {
            return false
        }

        val cur = Calendar.getInstance()
        val endOfCurrentDay = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }
        // The limit used below is this value plus 86,400, i.e. the seconds left until the end of
        // tomorrow; at Monday 22:00 that is about 7,199 + 86,400 = 93,599.
        val diffSecondsToEndOfCurrentDay = (endOfCurrentDay.timeInMillis - cur.timeInMillis) / 1000
        // Window start for smart alarms; it goes negative when the window is longer than the time
        // of day, and Calendar.add then rolls back into the previous day before the weekday is
        // set.
        val startTimeMinutes = alarm.minutesSinceMidnight - alarm.timeWindowDuration
        val isSmartAlarm = alarm.type == AlarmType.BY_REM_PHASE
        val upcomingDays = mutableSetOf<AlarmDay>()
        var lastDiffSecondToStart = Long.MAX_VALUE
        var isUpcoming = false

        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        for (alarmDay in alarm.days) {
            // Both calendars are reset to now on every pass, since the previous day's adds and
            // weekday changes would otherwise carry over.
            start.time = cur.time
            end.time = cur.time
            if (isSmartAlarm) {
                start[Calendar.HOUR_OF_DAY] = 0
                start[Calendar.MINUTE] = 0
                start.add(Calendar.MINUTE, startTimeMinutes)
                start[Calendar.SECOND] = 0
                end[Calendar.HOUR_OF_DAY] = 0
                end[Calendar.MINUTE] = 0
                end.add(Calendar.MINUTE, alarm.minutesSinceMidnight)
                end[Calendar.SECOND] = 0
            } else {
                // Other alarm types are tested from the day's midnight only, and end keeps the
                // current time of day, so only the smart branch uses the alarm time.
                start[Calendar.HOUR_OF_DAY] = 0
                start[Calendar.MINUTE] = 0
                start[Calendar.SECOND] = 0
            }
            // Setting DAY_OF_WEEK moves within the Calendar's current week, so the result can lie
            // in the past, and the 168-hour shift below then gives the next occurrence. Example,
            // now Monday 22:00, smart alarm 07:00 with a 30-minute window on Tuesday: start is
            // Tuesday 06:30, 30,600 seconds away, under 93,599, so it is upcoming.
            start[Calendar.DAY_OF_WEEK] = alarmDay.weekDay
            end[Calendar.DAY_OF_WEEK] = alarmDay.weekDay
            if (start.before(cur)) {
                start.add(Calendar.HOUR, 168) // next week
            }
            if (end.before(cur)) {
                end.add(Calendar.HOUR, 168) // next week
            }
            val diffSecondToStart = (start.timeInMillis - cur.timeInMillis) / 1000
            val diffSecondToEnd = (end.timeInMillis - cur.timeInMillis) / 1000
            // Upcoming means before the end of the next day
            var isStartUpcoming = diffSecondToStart <= diffSecondsToEndOfCurrentDay + 86_400 && diffSecondToStart > 0
            var isEndUpcoming = diffSecondToEnd <= diffSecondsToEndOfCurrentDay + 86_400 && diffSecondToEnd > 0
            if (isSmartAlarm) {
                // If either border matches conditions alarm works like upcoming
                isStartUpcoming = isStartUpcoming or isEndUpcoming
            }
            isUpcoming = isUpcoming or isStartUpcoming
            // Only one upcoming day is kept.
            if (isStartUpcoming && diffSecondToStart < lastDiffSecondToStart) {
                upcomingDays.clear()
                upcomingDays.add(alarmDay)
                lastDiffSecondToStart = diffSecondToStart
            }
        }
        alarm.days.clear()
        alarm.days.addAll(upcomingDays)
        return isUpcoming
    }

    /* Sort key: bits 0-6 hold the repeat days (bit 7 when not repeated every week),
     quality alarms add their quality from bit 8, other alarms their start time from bit 12.
     */
    object AlarmComparator : Comparator<UserAlarm> {
        /**
         * Ties in the summed key return 0 whatever the other fields hold.
         */
        override fun compare(a: UserAlarm, b: UserAlarm): Int {
            val repeatMaskX = getRepeatShift(a)
            val repeatMaskY = getRepeatShift(b)
            val typeMaskX = if (a.type == AlarmType.BY_SLEEP_QUALITY) {
                getQualityShift(a)
            } else {
                getTimeShift(a)
            }
            val typeMaskY = if (b.type == AlarmType.BY_SLEEP_QUALITY) {
                getQualityShift(b)
            } else {
                getTimeShift(b)
            }
            val hashX = repeatMaskX + typeMaskX
            val hashY = repeatMaskY + typeMaskY
            return hashX.compareTo(hashY)
        }

        /**
         * A non-repeating alarm gets 128, above any sum of the seven day bits (at most 127), so it
         * sorts after a repeating alarm with an equal type part.
         */
        private fun getRepeatShift(alarm: UserAlarm): Long {
            return if (!alarm.repeatEveryWeek) {
                1L shl 7
            } else {
                alarm.days.map { 1L shl toShift(it) }.sum()
            }
        }

        /**
         * Monday and any unlisted value map to bit 0, so the bits run Monday 0 to Sunday 6
         * regardless of locale.
         */
        private fun toShift(alarmDay: AlarmDay): Int {
            return when (alarmDay.weekDay) {
                Calendar.TUESDAY -> 1
                Calendar.WEDNESDAY -> 2
                Calendar.THURSDAY -> 3
                Calendar.FRIDAY -> 4
                Calendar.SATURDAY -> 5
                Calendar.SUNDAY -> 6
                else -> 0
            }
        }

        private fun getQualityShift(alarm: UserAlarm): Long {
            // Example: quality 80 gives (80 - 60) / 5 = 4, shifted to 1,024; integer division
            // makes qualities 80 to 84 share one key.
            return ((alarm.sleepQuality - 60L) / 5L) shl 8
        }

        private fun getTimeShift(alarm: UserAlarm): Long {
            var start = alarm.minutesSinceMidnight.toLong() - alarm.timeWindowDuration
            // A window reaching back to or past midnight wraps to the previous evening, e.g. 00:20
            // with a 30-minute window gives -10 + 1,440 = 1,430.
            if (alarm.minutesSinceMidnight <= alarm.timeWindowDuration) {
                start += 24 * 60
            }
            // Example: 07:00 with a 30-minute window gives (390 + 1) shl 12 = 1,601,536, far above
            // the repeat bits in the low positions.
            return (start + 1) shl 12
        }
    }

    object UpcomingAlarmComparator : Comparator<UserAlarm> {
        /**
         * Sleep-quality alarms sort before any other type; within one type, alarms go by their
         * next day, then by quality or window start, all ascending.
         */
        override fun compare(a: UserAlarm, b: UserAlarm): Int {
            if (a.type != b.type) {
                return if (a.type == AlarmType.BY_SLEEP_QUALITY) {
                    -1
                } else {
                    1
                }
            } else {
                val curDate = currentDate
                val now = Calendar.getInstance().apply { time = curDate }
                // Each alarm's date keeps the current time of day, so an alarm on today's weekday
                // equals now rather than being before it, and stays today instead of moving a week
                // ahead.
                val alarmXTime = Calendar.getInstance().apply {
                    time = curDate
                    set(Calendar.DAY_OF_WEEK, getWeekDay(a))
                    if (before(now)) {
                        add(Calendar.HOUR, 168) // next week
                    }
                }
                val alarmYTime = Calendar.getInstance().apply {
                    time = curDate
                    set(Calendar.DAY_OF_WEEK, getWeekDay(b))
                    if (before(now)) {
                        add(Calendar.HOUR, 168) // next week
                    }
                }
                return if (alarmXTime.before(alarmYTime)) {
                    -1
                } else if (alarmXTime.after(alarmYTime)) {
                    1
                } else {
                    if (a.type == AlarmType.BY_SLEEP_QUALITY) {
                        a.sleepQuality.compareTo(b.sleepQuality)
                    } else {
                        // Start of the smart window; unlike getTimeShift, no midnight wrap is
                        // applied here.
                        return (a.minutesSinceMidnight - a.timeWindowDuration)
                            .compareTo(b.minutesSinceMidnight - b.timeWindowDuration)
                    }
                }
            }
        }

        private fun getWeekDay(alarm: UserAlarm): Int {
            // Only the first listed day is used; an alarm with no days falls back to the locale's
            // first day of week, then Monday.
            return alarm.days.firstOrNull()?.weekDay ?: Locale.getDefault().getFirstDayOfWeek()?.weekDay
            ?: AlarmDay.MONDAY.weekDay
        }
    }
}
