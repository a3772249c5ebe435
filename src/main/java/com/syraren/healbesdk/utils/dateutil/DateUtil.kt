/*
 * Builds dates around the current moment and shifts them by days, with durations counted in
 * seconds. Each read of now or currentCalendar makes a new object, so callers may change what they
 * get. calendar() starts from the current local time and overwrites only the fields passed as zero
 * or more. The date overloads turn those calendars into Dates. dayEnd, todayEndMidnight and
 * weekAgoDayStartMidnight all derive from dayStart.
 */
package com.syraren.healbesdk.utils.dateutil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * SECOND is 1, so these are seconds, except DAY_MINUTES and WEEK_MINUTES, which are minutes.
 */
const val SECOND: Long = 1
const val MINUTE: Long = 60 * SECOND
const val HOUR: Long = 60 * MINUTE
const val DAY: Long = 24 * HOUR
const val DAY_MINUTES: Long = 24 * 60
const val WEEK: Long = 7 * DAY
const val WEEK_MINUTES: Long = 7 * DAY_MINUTES
/**
 * Fixed lengths: 30-day months and 365-day years.
 */
const val MONTH: Long = 30 * DAY
const val YEAR: Long = 365 * DAY

//in GMT
val currentTimestamp: Long
    get() = now.timestamp

val currentDate: Date
    get() = now

private val now: Date
    get() = Date(millis)

/**
 * Six days back, so with today this covers seven days.
 */
val weekAgoDayStartMidnight: Date
    get() = dayStart(6)

/**
 * dayEnd(0): one second before 24 hours after today's local midnight.
 */
val todayEndMidnight: Date
    get() = dayEnd(0)

fun todayStartMidnight(): Date = calendar(hourOfDay = 0, minute = 0, second = 0, millisecond = 0).time

fun startOfTime(): Date = calendar(year = 2014, month = 1, dayOfMonth = 1).time

/**
 * For example, 14:30 gives 14 * 60 + 30 = 870.
 */
fun minutesFromMidnight(): Int {
    val calendar = currentCalendar
    return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
}

val currentCalendar: Calendar get() = Calendar.getInstance()

val currentUtcCalendar: Calendar get() = Calendar.getInstance(TimeZone.getTimeZone("UTC"))

/**
 * Offset of the default zone from UTC now, in seconds and including daylight saving; UTC+3 gives
 * 10800.
 */
val utcOffset: Int get() = currentCalendar.timeZone.getOffset(millis) / 1000

private val millis: Long get() = System.currentTimeMillis()

fun date(
    year: Int = -1,
    month: Int = -1,
    dayOfMonth: Int = -1,
    hourOfDay: Int = -1,
    minute: Int = -1,
    second: Int = -1,
    millisecond: Int = -1
): Date {
    return calendar(year, month, dayOfMonth, hourOfDay, minute, second, millisecond).time
}

/**
 * Each shorter overload fills the omitted fields with -1 and ends at the seven-parameter form. So
 * date(2020, 0, 15) keeps the current hour, minute, second and millisecond.
 */
fun date(): Date = date(
    year = -1,
    month = -1,
    dayOfMonth = -1,
    hourOfDay = -1,
    minute = -1,
    second = -1
)

fun date(year: Int) = date(
    year = year,
    month = -1,
    dayOfMonth = -1,
    hourOfDay = -1,
    minute = -1,
    second = -1
)

fun date(year: Int, month: Int) = date(
    year = year,
    month = month,
    dayOfMonth = -1,
    hourOfDay = -1,
    minute = -1,
    second = -1
)

fun date(year: Int, month: Int, dayOfMonth: Int) = date(
    year = year,
    month = month,
    dayOfMonth = dayOfMonth,
    hourOfDay = -1,
    minute = -1,
    second = -1
)

fun date(year: Int, month: Int, dayOfMonth: Int, hourOfDay: Int) = date(
    year = year,
    month = month,
    dayOfMonth = dayOfMonth,
    hourOfDay = hourOfDay,
    minute = -1,
    second = -1
)

fun date(year: Int, month: Int, dayOfMonth: Int, hourOfDay: Int, minute: Int) = date(
    year = year,
    month = month,
    dayOfMonth = dayOfMonth,
    hourOfDay = hourOfDay,
    minute = minute,
    second = -1
)

fun date(year: Int, month: Int, dayOfMonth: Int, hourOfDay: Int, minute: Int, second: Int) = date(
    year = year,
    month = month,
    dayOfMonth = dayOfMonth,
    hourOfDay = hourOfDay,
    minute = minute,
    second = second,
    millisecond = -1
)

/**
 * A field is set only when its argument is zero or more; -1 keeps the current value. month is the
 * zero-based Calendar.MONTH value. Lenient fields roll over, so dayOfMonth 32 in January becomes 1
 * February.
 */
fun calendar(
    year: Int = -1,
    month: Int = -1,
    dayOfMonth: Int = -1,
    hourOfDay: Int = -1,
    minute: Int = -1,
    second: Int = -1,
    millisecond: Int = -1
): Calendar =
    currentCalendar.apply {
        if (year >= 0) set(Calendar.YEAR, year)
        if (month >= 0) set(Calendar.MONTH, month)
        if (dayOfMonth >= 0) set(Calendar.DAY_OF_MONTH, dayOfMonth)
        if (hourOfDay >= 0) set(Calendar.HOUR_OF_DAY, hourOfDay)
        if (minute >= 0) set(Calendar.MINUTE, minute)
        if (second >= 0) set(Calendar.SECOND, second)
        if (millisecond >= 0) set(Calendar.MILLISECOND, millisecond)
    }

fun calendar(): Calendar = calendar(
    year = -1,
    month = -1,
    dayOfMonth = -1,
    hourOfDay = -1,
    minute = -1,
    second = -1
)

fun calendar(year: Int): Calendar = calendar(
    year = year,
    month = -1,
    dayOfMonth = -1,
    hourOfDay = -1,
    minute = -1,
    second = -1
)

fun calendar(year: Int, month: Int): Calendar = calendar(
    year = year,
    month = month,
    dayOfMonth = -1,
    hourOfDay = -1,
    minute = -1,
    second = -1
)

fun calendar(year: Int, month: Int, dayOfMonth: Int): Calendar = calendar(
    year = year,
    month = month,
    dayOfMonth = dayOfMonth,
    hourOfDay = -1,
    minute = -1,
    second = -1
)

fun calendar(year: Int, month: Int, dayOfMonth: Int, hourOfDay: Int): Calendar = calendar(
    year = year,
    month = month,
    dayOfMonth = dayOfMonth,
    hourOfDay = hourOfDay,
    minute = -1,
    second = -1
)

fun calendar(year: Int, month: Int, dayOfMonth: Int, hourOfDay: Int, minute: Int): Calendar =
    calendar(
        year = year,
        month = month,
        dayOfMonth = dayOfMonth,
        hourOfDay = hourOfDay,
        minute = minute,
        second = -1
    )

fun calendar(
    year: Int,
    month: Int,
    dayOfMonth: Int,
    hourOfDay: Int,
    minute: Int,
    second: Int
): Calendar =
    calendar(
        year = year,
        month = month,
        dayOfMonth = dayOfMonth,
        hourOfDay = hourOfDay,
        minute = minute,
        second = second,
        millisecond = -1
    )

/**
 * 0 gives today's local midnight, 1 yesterday's and -1 tomorrow's.
 */
fun daysBackMidnight(days: Int): Date =
    todayStartMidnight().calendar.run {
        // Stepping in local calendar days keeps the result at wall-clock midnight across
        // daylight-saving changes and month or year ends.
        add(Calendar.DAY_OF_YEAR, -days)
        time
    }

/**
 * Today at the given minute of the day, with seconds zeroed and milliseconds left at their current
 * value. 615 gives 10:15. Lenient fields make 1500 give 01:00 tomorrow.
 */
fun dateFromMinutes(minutes: Int): Date {
    return currentCalendar.run {
        set(Calendar.HOUR_OF_DAY, minutes / 60)
        set(Calendar.MINUTE, minutes % 60)
        set(Calendar.SECOND, 0)
        time
    }
}

/**
 * Switching to UTC keeps the instant. Each day step is then exactly 24 hours, so dayStart(1) is
 * today's local midnight minus 86400 seconds.
 */
fun dayStart(days: Int): Date =
    todayStartMidnight().calendar.run {
        timeZone = TimeZone.getTimeZone("UTC")
        add(Calendar.DAY_OF_YEAR, -days)
        time
    }

/**
 * minus takes seconds, so this is one second before dayStart(days - 1).
 */
fun dayEnd(days: Int) = dayStart(days - 1).minus(1)

fun toLogString(timestamp: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    .format(Date(timestamp * 1000))

/**
 * The same members as a class, for callers written in the static style
 * (DateUtil.getCurrentTimestamp(), DateUtil.dayStart(0), ...).
 */
object DateUtil {
    // Calls are fully qualified because the bare name inside this object would resolve to the
    // member itself and recurse.
    @JvmStatic
    fun getCurrentTimestamp(): Long = com.syraren.healbesdk.utils.dateutil.currentTimestamp

    // The getter is renamed because its default JVM name, getCurrentTimestamp, would clash with
    // the function above.
    val currentTimestamp: Long
        @JvmName("currentTimestampValue") get() = com.syraren.healbesdk.utils.dateutil.currentTimestamp

    @JvmStatic
    fun getCurrentDate(): Date = com.syraren.healbesdk.utils.dateutil.currentDate

    @JvmStatic
    fun getWeekAgoDayStartMidnight(): Date = com.syraren.healbesdk.utils.dateutil.weekAgoDayStartMidnight

    @JvmStatic
    fun getTodayEndMidnight(): Date = com.syraren.healbesdk.utils.dateutil.todayEndMidnight

    @JvmStatic
    fun todayStartMidnight(): Date = com.syraren.healbesdk.utils.dateutil.todayStartMidnight()

    @JvmStatic
    fun startOfTime(): Date = com.syraren.healbesdk.utils.dateutil.startOfTime()

    @JvmStatic
    fun getCurrentCalendar(): Calendar = com.syraren.healbesdk.utils.dateutil.currentCalendar

    @JvmStatic
    fun getCurrentUtcCalendar(): Calendar = com.syraren.healbesdk.utils.dateutil.currentUtcCalendar

    @JvmStatic
    fun getUtcOffset(): Int = com.syraren.healbesdk.utils.dateutil.utcOffset

    @JvmStatic
    fun date(year: Int, month: Int, dayOfMonth: Int): Date = com.syraren.healbesdk.utils.dateutil.date(year, month, dayOfMonth)

    @JvmStatic
    fun daysBackMidnight(days: Int): Date = com.syraren.healbesdk.utils.dateutil.daysBackMidnight(days)

    @JvmStatic
    fun dateFromMinutes(minutes: Int): Date = com.syraren.healbesdk.utils.dateutil.dateFromMinutes(minutes)

    @JvmStatic
    fun dayStart(days: Int): Date = com.syraren.healbesdk.utils.dateutil.dayStart(days)

    @JvmStatic
    fun dayEnd(days: Int): Date = com.syraren.healbesdk.utils.dateutil.dayEnd(days)
}
