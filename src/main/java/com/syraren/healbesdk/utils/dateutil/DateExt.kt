package com.syraren.healbesdk.utils.dateutil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

fun Date.isWeekend() = calendar.run {
    dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY
}

val Date.timestamp: Long // in seconds
    get() = time / 1000

/**
 * Each access builds a new Calendar, so callers may mutate it.
 */
val Date.calendar: Calendar // in timezone of java runtime
    get() = currentCalendar.apply { time = this@calendar }

val Date.utcCalendar: Calendar
    get() = currentUtcCalendar.apply { time = this@utcCalendar }

operator fun Date.plus(date: Date): Date = Date(this.time + date.time)

operator fun Date.plus(seconds: Long): Date = Date(this.time + seconds.millis)

operator fun Date.minus(seconds: Long): Date = Date(this.time - seconds.millis)

fun Date.dayStart(): Date = daysBackMidnight(daysFrom())

/**
 * One second before the next local midnight; minus takes seconds.
 */
fun Date.dayEnd(): Date = daysBackMidnight(daysFrom() - 1).minus(1)


fun Date.round(timeUnit: TimeUnit): Date {
    // The zone offset is added before truncating so the cut falls on local unit boundaries,
    // then removed again. The offset includes daylight saving.
    val offset = calendar.timeZone.getOffset(time)
    return Date((time + offset) / timeUnit.toMillis(1) * timeUnit.toMillis(1))
        .minus(offset / 1000L)
}

//in days
// days back from today: 0 for today, negative for future dates
fun Date.daysFrom(): Int {
    // seconds from this date to the last second of today
    val secondsToDayEnd = daysBackMidnight(-1).timestamp - 1 - timestamp
    // Integer division truncates toward zero, so dates after today need the extra -1 unless they
    // fall exactly on a day's last second. For example, tomorrow at noon gives -43201 / DAY = 0, then -1.
    return (secondsToDayEnd / DAY - (if (secondsToDayEnd >= 0 || secondsToDayEnd % DAY == 0L) 0 else 1)).toInt()
}

//in years
@Throws(IllegalArgumentException::class)
fun Date.calculateAge(): Int {
    val now = currentCalendar
    val birth = calendar
    if (birth.after(now)) {
        throw IllegalArgumentException("Birth date in the future")
    }
    var age = now.year - birth.year
    // If this year's month and day haven't reached the birth month and day, the birthday is still
    // ahead.
    if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) ||
        (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) &&
            now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
        age--
    }
    return age
}

fun Date.toLogString(): String =
    ("\"" + SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(this) + " (" + timestamp + ")\" ")

fun Date.logDateShort(): String =
    SimpleDateFormat("dd MMM").format(this)

/**
 * The same members as a class, for callers written in the static style (DateExt.getTimestamp(date)).
 */
object DateExt {
    @JvmStatic
    fun getTimestamp(date: Date): Long = date.timestamp

    @JvmStatic
    fun getCalendar(date: Date): Calendar = date.calendar

    @JvmStatic
    fun getUtcCalendar(date: Date): Calendar = date.utcCalendar

    @JvmStatic
    fun minus(date: Date, seconds: Long): Date = date.minus(seconds)

    @JvmStatic
    fun calculateAge(date: Date): Int = date.calculateAge()
}
