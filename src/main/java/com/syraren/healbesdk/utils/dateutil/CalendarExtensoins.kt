/*
 * Read-only Calendar properties, each reading one field in the calendar's own time zone.
 */
package com.syraren.healbesdk.utils.dateutil

import java.util.Calendar

val Calendar.year: Int
    get() = get(Calendar.YEAR)

/**
 * Zero-based like Calendar.MONTH, so January is 0.
 */
val Calendar.month: Int
    get() = get(Calendar.MONTH)

val Calendar.dayOfMonth: Int
    get() = get(Calendar.DAY_OF_MONTH)

val Calendar.dayOfWeek: Int
    get() = get(Calendar.DAY_OF_WEEK)

val Calendar.hourOfDay: Int
    get() = get(Calendar.HOUR_OF_DAY)

val Calendar.minutesFromMidnight: Long
    get() = get(Calendar.HOUR_OF_DAY) * 60L + get(Calendar.MINUTE)
