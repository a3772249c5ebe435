/*
 * Treats a Long as seconds since the epoch and turns it into Date or Calendar values by scaling it
 * to milliseconds. Day results come from the Date extensions. The TimestampExt object repeats the
 * helpers for static-style callers.
 */
package com.syraren.healbesdk.utils.dateutil

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

fun getDate(timestamp: Long): Date {
    return Date(timestamp.millis)
}

fun getCalendar(timestamp: Long): Calendar = getDate(timestamp).calendar

fun getUtcCalendar(timestamp: Long): Calendar =
    getDate(timestamp).utcCalendar

//in days
fun daysFrom(timestamp: Long): Int = getDate(timestamp).daysFrom()

fun dayStart(timestamp: Long): Date = getDate(timestamp).dayStart()

fun dayEnd(timestamp: Long): Date = getDate(timestamp).dayEnd()

/**
 * TimeUnit.convert truncates, so 90.to(TimeUnit.MINUTES) is 1.
 */
fun Long.to(timeUnit: TimeUnit): Long = timeUnit.convert(this, TimeUnit.SECONDS)

/**
 * Seconds to milliseconds: 5 gives 5000.
 */
val Long.millis: Long get() = this * 1000

fun Long.toLogString(): String = getDate(this).toLogString()

fun Long.logDateShort(): String = getDate(this).logDateShort()

/**
 * The same members as a class, for callers written in the static style (TimestampExt.getDate(ts)).
 */
object TimestampExt {
    // Calls are fully qualified so that they reach the top-level functions rather than these
    // same-named members.
    @JvmStatic
    fun getDate(timestamp: Long): Date = com.syraren.healbesdk.utils.dateutil.getDate(timestamp)

    @JvmStatic
    fun getCalendar(timestamp: Long): Calendar = com.syraren.healbesdk.utils.dateutil.getCalendar(timestamp)

    @JvmStatic
    fun getUtcCalendar(timestamp: Long): Calendar = com.syraren.healbesdk.utils.dateutil.getUtcCalendar(timestamp)

    @JvmStatic
    fun daysFrom(timestamp: Long): Int = com.syraren.healbesdk.utils.dateutil.daysFrom(timestamp)

    @JvmStatic
    fun dayStart(timestamp: Long): Date = com.syraren.healbesdk.utils.dateutil.dayStart(timestamp)

    @JvmStatic
    fun dayEnd(timestamp: Long): Date = com.syraren.healbesdk.utils.dateutil.dayEnd(timestamp)

    @JvmStatic
    fun toLogString(timestamp: Long): String = timestamp.toLogString()

    @JvmStatic
    fun logDateShort(timestamp: Long): String = timestamp.logDateShort()
}
