/*
 * Reads the current locale from a Context or Configuration, answers simple language and country
 * checks, and builds weekday lists from the locale's first day of the week. Language checks
 * compare Locale.language and country checks compare codes, both ignoring case.
 */
@file:JvmName("LocaleTool")

package com.syraren.healbegobe.ui.common.formatter

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.syraren.healbesdk.business_api.alarms.data.AlarmDay
import java.util.Calendar
import java.util.Locale

fun isRuLocale(locale: Locale): Boolean = "ru".equals(locale.language, ignoreCase = true)

fun isEnLocale(locale: Locale): Boolean = "en".equals(locale.language, ignoreCase = true)

fun isEsLocale(locale: Locale): Boolean = "es".equals(locale.language, ignoreCase = true)

fun isUS(countryISOCode: String): Boolean = "us".equals(countryISOCode, ignoreCase = true)

fun isGB(countryISOCode: String): Boolean = "gb".equals(countryISOCode, ignoreCase = true)

fun isCN(countryISOCode: String): Boolean = "cn".equals(countryISOCode, ignoreCase = true)

val Context.currentLocale: Locale
    get() {
        // From API 24 the first entry of the configuration's locale list is used; older versions
        // read the single locale field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.getLocaleN()
        } else {
            resources.configuration.getLocaleBeforeN()
        }
    }

fun Configuration.getCurrentLocale(): Locale =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) locales[0] else locale

@TargetApi(Build.VERSION_CODES.N)
private fun Configuration.getLocaleN(): Locale = locales.get(0)

private fun Configuration.getLocaleBeforeN(): Locale = locale

fun getWeek(context: Context) = getWeek(context.currentLocale)

fun getWeek(locale: Locale): List<AlarmDay> {
    val days = mutableListOf<AlarmDay>()
    // Calendar day constants run from 1 (SUNDAY) to 7 (SATURDAY), and the loop takes seven steps
    // from the first day, wrapping past 7. For example, with MONDAY (2) it visits 2 to 8, and 8 %
    // 7 gives 1, so the list runs Monday to Sunday.
    var day = Calendar.getInstance(locale).firstDayOfWeek
    val lastConstantDay = day + 7
    while (day < lastConstantDay) {
        val actualDay = if (day > 7) day % 7 else day
        // Any constant the mapper returns null for is dropped, which leaves a shorter list.
        AlarmDay.fromCalendarConstantToAlarmDay(actualDay)?.let { days.add(it) }
        day++
    }
    return days
}

fun Locale.getFirstDayOfWeek(): AlarmDay? {
    var firstDay = Calendar.getInstance(this).firstDayOfWeek
    if (firstDay > 7) {
        firstDay %= 7
    }
    return AlarmDay.fromCalendarConstantToAlarmDay(firstDay)
}
