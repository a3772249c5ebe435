/*
 * Turns minute counts, timestamps, dates and alarm repeat sets into localized display text for a
 * Context, mostly by filling Android string resources. Minute counts go through minutesSpannable
 * or formatTime, and minutesSemicolon puts a medium typeface span over each run of digits. Date
 * helpers pass a format resource id to formatDate, and the day-relative helpers choose "today" or
 * "yesterday" strings for small offsets before falling back to a full date. Sleep ranges are built
 * by formatting each endpoint on its own. Both weightTimePeriod overloads turn a seconds count
 * into a days, weeks or months plural.
 */
@file:JvmName("TimeFormatter")

package com.syraren.healbegobe.ui.common.formatter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.text.style.TypefaceSpan
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.tools.quantityString
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbesdk.business_api.alarms.data.AlarmDay
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.daysBackMidnight
import com.syraren.healbesdk.utils.dateutil.todayStartMidnight
import com.syraren.healbesdk.utils.dateutil.daysFrom
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbesdk.utils.dateutil.timestamp
import java.text.DateFormatSymbols
import java.util.Comparator
import java.util.Date
import java.util.regex.Pattern
import kotlin.math.roundToInt

fun Context.lowerThanOneMinute() : CharSequence {
    return format("%s %s", "<", this.timePeriodFromMins(1))
}

fun Context.minutesSpannable(minutes: Int, valuesTextSpan: () -> Any = { TypefaceSpan("sans-serif-medium") }): CharSequence {
    // Splits the count into whole hours and leftover minutes, e.g. 125 gives 2 and 5.
    val hous = minutes / 60
    val mins = minutes % 60

    // getText is used rather than getString so that the styling in the resource is kept; the short
    // pattern is used only when the count is under an hour.
    val format = (if (hous == 0)
        getText(R.string.time_period_short)
    else // hm
        getText(R.string.time_period_long)) as SpannedString

    // The helper labels and the numeric values go in separate maps, and valuesTextSpan is passed
    // so that the numbers can be styled differently from the labels.
    return normalAndMediumTextFormat(
        format,
        mapOf(
            "h_helper" to resources.getString(R.string.time_period_hours),
            "m_helper" to resources.getString(R.string.time_period_mins)),
        mapOf("hours" to hous.toString(), "minutes" to mins.toString()),
        mediumTextSpan = valuesTextSpan
    )
}

@Composable
fun String.capitalize() = LocalContext.current.capitalize(this)

/**
 * Treats the argument as a time point, not as a minute count: it subtracts its day start and
 * divides by 60, so a difference of 5400 gives 90 minutes.
 */
fun Context.minutesSemicolon(minutes: Long) = minutesSemicolon(((minutes - dayStart(minutes).timestamp) / 60).toInt())

fun Context.minutesSemicolon(minutes: Int): CharSequence {
    val timeText = formatTime(this, minutes)
    // Matches every run of digits, so hours and minutes are styled separately and separators keep
    // the normal typeface.
    val numbers = Pattern.compile("(\\d+)").matcher(timeText)

    val str = SpannableString(timeText)
    while (numbers.find()) {
        val group = numbers.group()
        val startPosition = numbers.start()
        // With SPAN_EXCLUSIVE_INCLUSIVE, text later inserted right after a number also gets the
        // medium typeface.
        str.setSpan(TypefaceSpan("sans-serif-medium"), startPosition, startPosition + group.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }

    return str
}

fun Context.hours(hours: String) = this.getString(R.string.time_period_short, hours, this.getString(R.string.time_period_hours))

/**
 * toString drops the spans, so the result is plain text.
 */
fun Context.timePeriodFromMins(minutes: Int): CharSequence = minutesSpannable(minutes).toString()

fun Context.getDaysAgo(days: Int): String {
    // Only exactly 1 gives "yesterday"; 0 and every other count go through the plural resource.
    return if (days == 1) {
        string(R.string.yesterday)
    } else {
         quantityString(R.plurals.days_ago, days)
    }
}

fun Context.getAlarmWeekdayString(
    repeats: Boolean,
    days: Set<AlarmDay>,
    isToday: Boolean,
    isNoRepeat: Boolean,
    withPrefix: Boolean,
    upperAllDays: Boolean = false
): String {
    // The branches are checked in order, so a non-repeating alarm never reaches the day-set cases,
    // and seven days wins over the weekend and weekday checks.
    return when {
        !repeats -> {
            if (isNoRepeat) {
                string(if (withPrefix) R.string.no_repeat_with_prefix else R.string.no_repeat)
            } else if (isToday) {
                string(if (withPrefix) R.string.today_with_prefix else R.string.today)
            } else {
                string(if (withPrefix) R.string.tomorrow_with_prefix else R.string.tomorrow)
            }
        }
        days.size == 1 -> {
            // Uses the full weekday name, indexed by the day's weekDay value.
            DateFormatSymbols.getInstance()
                .weekdays[days.iterator().next().weekDay]
        }
        days.size == 7 -> {
            string(if (withPrefix) R.string.every_day_with_prefix else R.string.every_day)
        }
        days.size == 2 && days.contains(AlarmDay.SUNDAY) && days.contains(AlarmDay.SATURDAY) -> {
            string(if (withPrefix) R.string.weekend_with_prefix else R.string.weekend)
        }
        // Five days with neither Saturday nor Sunday give the "weekdays" text.
        days.size == 5 && !days.contains(AlarmDay.SUNDAY) && !days.contains(AlarmDay.SATURDAY) -> {
            string(if (withPrefix) R.string.weekdays_with_prefix else R.string.weekdays)
        }
        else -> {
            // If no shortcut matches, including a repeating alarm with an empty set, the days are
            // listed by short name. An empty set gives an empty string.
            val dateFormatSymbols = DateFormatSymbols.getInstance()
            val shortWeekdays = dateFormatSymbols.shortWeekdays

            val configuration = resources.configuration
            val currentLocale = configuration.getCurrentLocale()
            // Falls back to Monday when the locale gives no first day of the week.
            val firstDayOfWeek = currentLocale.getFirstDayOfWeek() ?: AlarmDay.MONDAY
            val firstDayOfWeekOrdinal = firstDayOfWeek.ordinal

            // These are written by each comparator call and are only read within that call.
            var t1 = 0
            var t2 = 0

            // orders the days starting from the locale's first day of week
            fun ordinalsComparator() = Comparator<AlarmDay> { first, second ->
                t1 = if (first.ordinal >= firstDayOfWeekOrdinal) first.ordinal - firstDayOfWeekOrdinal else first.ordinal + AlarmDay.values().size - firstDayOfWeekOrdinal
                // Rotates ordinals so that the locale's first day sorts as 0. With seven values
                // and a first-day ordinal of 6, ordinal 6 maps to 0 and ordinal 0 maps to 1.
                t2 = if (second.ordinal >= firstDayOfWeekOrdinal) second.ordinal  - firstDayOfWeekOrdinal else second.ordinal + AlarmDay.values().size - firstDayOfWeekOrdinal
                t1.compareTo(t2)
            }

            val sorted = days.sortedWith(ordinalsComparator())

            fun titlize(day: AlarmDay): String {
                // Only titlecases each name when upperAllDays is set; otherwise names stay as
                // DateFormatSymbols returns them.
                return shortWeekdays[day.weekDay].replaceFirstChar { if (upperAllDays) it.titlecase() else it.toString() }
            }

            val daysToText = getString(R.string.comma_spacer).let { spacer ->
                sorted.joinToString(spacer) { titlize(it) }
            }
            // Capitalizes the first letter of the whole list even when upperAllDays is false.
            daysToText.replaceFirstChar { if (it.isLowerCase()) it.titlecase(currentLocale) else it.toString() }
        }
    }
}

fun Context.formatDayOfWeek(date: Date): String {
    return capitalize(formatShortDayOfWeek(date))
}

fun Context.capitalize(text: String): String {
    val configuration = resources.configuration
    val currentLocale = configuration.getCurrentLocale()

    // Only the first character changes, using the current locale's titlecase rules.
    return text.replaceFirstChar { if (it.isLowerCase()) it.titlecase(currentLocale) else it.toString() }
}








fun Context.formatShortDayOfWeek(date: Date): String {
    return formatDate(this, date, R.string.format_short_day_of_week)
}

fun Context.formatDateForDashCard(daysBack: Int): String {
    return formatDayOfWeekDayAndMonth(daysBackMidnight(daysBack))
}

fun Context.formatLastSevenDays(): String {
    // Both ends come from dayStart, 7 and 1 days back, and each is shown as day and month.
    return daysRange(dayStart(days = 7), dayStart(days = 1))
}

private fun Context.daysRange(start: Date, end: Date): String {
    return string(R.string.format_days_range_with_monthes,  formatDayAndMonth(start), formatDayAndMonth(end))
}

fun Context.formatDateForDayTab(daysBack: Int): String {
    // 0 shows "today" with the date, 1 shows only "yesterday", and any other value, including a
    // negative one, shows weekday and date.
    return when (daysBack) {
        0 -> {
            string(R.string.format_today_tab_name,  string(R.string.today), formatDayAndMonth(todayStartMidnight()))
        }

        1 -> string(R.string.yesterday)
        else -> formatDayOfWeekDayAndMonth(daysBackMidnight(daysBack))
    }

}

fun Context.formatDateForLastSynchronization(daysBack: Int): String {
    return when (daysBack) {
        // Unlike the day tab, today here uses the prefixed string and has no date.
        0 -> string(R.string.today_with_prefix)

        1 -> string(R.string.yesterday)
        else -> formatDayOfWeekDayAndMonth(daysBackMidnight(daysBack))
    }
}

fun Context.formatSleepTime(sleepTimeFrom: Long?, sleepTimeTill: Long?,
                            tzOffset: Int?): CharSequence {
    // If either endpoint is missing, the function calls itself with zero times and offset instead
    // of failing.
    if (sleepTimeFrom == null || sleepTimeTill == null) {
        return formatSleepTime(0L, 0L, 0)
    }

    // The offset is subtracted from each endpoint's daysFrom result, and isLocal is true only when
    // the offset is 0.
    val offset = tzOffset ?: 0
    val dayFrom = daysFrom(sleepTimeFrom)
    val dayTill = daysFrom(sleepTimeTill)
    val sleepTimeFromAsText = formatDateWithTime(offset==0, dayFrom - offset, sleepTimeFrom)
    val sleepTimeTillAsText = formatDateWithTime(offset==0, dayTill - offset, sleepTimeTill)

    return "$sleepTimeFromAsText - $sleepTimeTillAsText"
}

fun Context.formatDateWithTime(isLocal: Boolean, daysDelta: Int, date: Long): CharSequence {
    val formatTime = minutesSemicolon(date)
    // A delta of 0 gives only the time. A delta of 1 adds "yesterday", but only for local times.
    // Otherwise day and month come first.
    return when {
        daysDelta == 0 -> formatTime
        daysDelta == 1 && isLocal -> format("%s %s", string(R.string.yesterday), minutesSemicolon(date))
        else -> format("%s %s", formatDayAndMonth(getDate(date)), minutesSemicolon(date))
    }
}

fun Context.formatDayAndMonth(start: Date): String {
    return formatDate(this, start, R.string.format_day_and_month)
}

fun Context.formatDayAndAbbrevMonthWithSlashes(start: Date): String {
    return formatDate(this, start, R.string.format_day_and_abbver_month_with_slashes)
}

fun Context.formatDateWithSlashes(start: Date): String {
    return formatDate(this, start, R.string.format_date_with_slashes)
}

fun Context.formatDayOfWeekDayAndMonth(start: Date): String  {
    return formatDate(this, start, R.string.format_day_of_week_day_and_month)
}

fun Context.formatYearFull(start: Date): String {
    return formatDate(this, start, R.string.format_year_full)
}

fun Context.formatDayMonthYearOrToday(date: Date): String {
    // Uses DateUtils.isToday, which compares against the device's current day.
    return if (DateUtils.isToday(date.time)) {
        getString(R.string.today)
    } else {
        formatDate(this, date, R.string.format_day_month_year)
    }
}

/**
 * Return with correct units: "num days"/"num weeks"/"num months"
 */
fun Context.weightTimePeriod(dayCount: Long): String {
    // The argument is divided by 86400, so it is treated as seconds. The range check uses the
    // truncated day count, but each plural count is rounded: 3,024,000 gives 35 days, which falls
    // in the weeks range and shows 5 weeks.
    val dayCountFloat = dayCount / 86400f
    val days = dayCountFloat.toInt()
    return when (days) {
        in 0..27 -> quantityString(R.plurals.num_days, dayCountFloat.roundToInt())
        in 28..57 -> quantityString(R.plurals.num_weeks, (dayCountFloat / 7).roundToInt())
        else -> quantityString(R.plurals.num_months, (dayCountFloat / 30).roundToInt())
    }
}

fun Context.formatShortDate(date: Date): String {
    // Uses the date format from the device's user settings, not a resource pattern.
    val fmt = DateFormat.getDateFormat(this)
    return fmt.format(date)
}

fun Context.weightTimePeriod(dayCount: Long, units: PeriodUnits) : String {
    val dayCountFloat = dayCount / 86400f
    // The caller chooses the unit, and there is no range check, so a short period can round to 0
    // weeks or months.
    return when (units) {
        PeriodUnits.DAYS -> quantityString(R.plurals.num_days, dayCountFloat.roundToInt())
        PeriodUnits.WEEKS -> quantityString(R.plurals.num_weeks, (dayCountFloat / 7).roundToInt())
        PeriodUnits.MONTHS -> quantityString(R.plurals.num_months, (dayCountFloat / 30).roundToInt())
    }
}
