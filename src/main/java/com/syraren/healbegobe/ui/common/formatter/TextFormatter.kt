/*
 * Top-level helpers that turn email input, numbers, dates, times and annotated string resources
 * into display text. Date and time functions pick a pattern (given, from a resource, or taken from
 * the device's date and time formatters) and format it with SimpleDateFormat in
 * `context.currentLocale` or the default locale. The birth-date variants pin the time zone to UTC.
 * The two template functions read Annotation spans from a SpannedString resource and swap each
 * annotated range for a value looked up by the annotation's value, producing either a styled
 * Compose AnnotatedString or a SpannableStringBuilder with a caller-supplied span.
 */
@file:JvmName("TextFormatter")

package com.syraren.healbegobe.ui.common.formatter

import android.content.Context
import android.text.Annotation
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbesdk.utils.dateutil.dateFromMinutes
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

@Suppress("RegExpRedundantEscape")
fun isValidEmailAddress(email: CharSequence?): Boolean {
    // Null or empty input returns false before any regex work.
    if (email.isNullOrEmpty()) return false
    val emailRegex =
        "^[a-zA-Z0-9.!#\$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\." +
                "[0-9]{1,3}])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))\$"
    val pattern = Pattern.compile(emailRegex)
    // matches() requires the whole input to fit the pattern, not just a substring.
    return pattern.matcher(email).matches()
}

/**
 * With a null context the call falls back to the JVM default locale.
 */
fun format(context: Context?, pattern: String, vararg args: Any?) =
    if (context == null) {
        format(pattern, *args)
    } else {
        format(context.currentLocale, pattern, *args)
    }

fun format(pattern: String, vararg args: Any?) = format(Locale.getDefault(), pattern, *args)

private fun format(locale: Locale, pattern: String, vararg args: Any?) =
    String.format(locale, pattern, *args)

/**
 * `date` is taken as epoch milliseconds. Formatting in UTC keeps a date stored at UTC midnight
 * from showing as the previous day in zones behind UTC.
 */
fun getBirthDate(context: Context, date: Long, style: Int): String {
    val locale = context.currentLocale
    return DateFormat.getDateInstance(style, locale).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.format(date)
}

fun formatDate(context: Context, pattern24h: String, pattern12h: String, date: Date): String {
    // The device's 24-hour setting decides which of the two patterns is used.
    val algorithmPattern = if (is24HourFormat(context)) pattern24h else pattern12h
    return SimpleDateFormat(algorithmPattern, context.currentLocale).format(date)
}

fun formatDate(date: Date, pattern: String): String {
    return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}

fun formatDate(context: Context, date: Date, pattern: String): String {
    return SimpleDateFormat(pattern, context.currentLocale).format(date)
}

fun formatDate(context: Context, date: Date, patternResID: Int): String {
    return formatDate(context, date, context.string(patternResID))
}

fun formatDate(context: Context, date: Date): String {
    return formatDate(context, date, dateFormatPattern(context))
}

/**
 * Uses the same device date pattern as formatDate(context, date), but in UTC like getBirthDate.
 */
fun formatBirthDate(context: Context, date: Date): String {
    return SimpleDateFormat(
        dateFormatPattern(context),
        context.currentLocale
    ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
}

fun formatTime(context: Context, date: Date): String {
    return formatDate(context, date, timeFormatPattern(context))
}

@Composable
fun minutesAnnotatedString(
    minutes: Int,
    numbersSpanStyle: SpanStyle,
    helpersSpanStyle: SpanStyle = MaterialTheme.typography.subtitle2.toSpanStyle()
) =
    buildAnnotatedString {
        val context = LocalContext.current
        // Integer division: 135 minutes gives hours = 2, and later minutes % 60 = 15. Zero hours
        // selects the short template.
        val hours = (minutes / 60)
        // The resource must carry markup so getText returns a SpannedString; a plain string would
        // fail this cast.
        val spannedTemplate = context.getText(
            if (hours == 0) {
                R.string.time_period_short
            } else {
                R.string.time_period_long
            }
        ) as SpannedString
        // Sorting by start lets the walk below move strictly left to right.
        val annotations = spannedTemplate.getSpans(0, spannedTemplate.length, Annotation::class.java)
            .sortedBy { spannedTemplate.getSpanStart(it) }
        if (annotations.isNotEmpty()) {
            val pairList = mutableListOf<Pair<String, Annotation?>>()

            var currentStart = 0
            val temp = StringBuilder()
            var iterator = annotations.iterator()
            var annotatedString = if (iterator.hasNext()) iterator.next() else null
            // Splits the template into an ordered list of plain segments (null annotation) and
            // annotated segments (their Annotation).
            while (currentStart < spannedTemplate.length) {
                temp.clear()
                // Copies plain characters up to the next annotation's start, or to the end once no
                // annotations remain.
                while ((annotatedString == null || currentStart < spannedTemplate.getSpanStart(annotatedString))
                    && currentStart < spannedTemplate.length
                ) {
                    temp.append(spannedTemplate[currentStart])
                    currentStart++
                }
                if (temp.isNotEmpty()) {
                    pairList.add(temp.toString() to null)
                    temp.clear()
                }
                // Copies the annotated range itself; its text is only kept as a marker and is
                // replaced during output.
                while (annotatedString != null && currentStart < spannedTemplate.getSpanEnd(annotatedString) && currentStart < spannedTemplate.length) {
                    temp.append(spannedTemplate[currentStart])
                    currentStart++
                }
                if (temp.isNotEmpty()) {
                    pairList.add(temp.toString() to annotatedString)
                    temp.clear()
                    // The next annotation is fetched only after a non-empty annotated segment has
                    // been captured.
                    annotatedString = if (iterator.hasNext()) iterator.next() else null
                }
            }
            // Keys are matched against annotation values; for 135 minutes, "hours" gives "2" and
            // "minutes" gives "15".
            val numbersMap = mapOf(
                "hours" to hours.toString(),
                "minutes" to (minutes % 60).toString()
            )
            val helpersMap = mapOf(
                "h_helper" to stringResource(id = R.string.time_period_hours),
                "m_helper" to stringResource(id = R.string.time_period_mins)
            )
            // Plain segments are appended as-is. An annotated segment is replaced by its number or
            // helper text with the matching style, and emits nothing if its value is in neither
            // map.
            pairList.forEach { item ->
                val annotation = item.second
                if (annotation == null) {
                    append(item.first)
                } else {
                    numbersMap[annotation.value]?.let {
                        if (it.isNotEmpty()) {
                            val segmentStart = length
                            append(it)
                            addStyle(numbersSpanStyle, segmentStart, length)
                        }
                    }
                    helpersMap[annotation.value]?.let {
                        if (it.isNotEmpty()) {
                            val segmentStart = length
                            append(it)
                            addStyle(helpersSpanStyle, segmentStart, length)
                        }
                    }
                }
            }
        } else {
            // A template without annotations is shown unstyled and unchanged.
            append(spannedTemplate.toString())
        }
    }

fun formatTime(context: Context, minutes: Int): String {
    return formatDate(context, dateFromMinutes(minutes), timeFormatPattern(context))
}

fun is24HourFormat(context: Context): Boolean {
    return android.text.format.DateFormat.is24HourFormat(context)
}

private fun dateFormat(context: Context): java.text.DateFormat {
    return android.text.format.DateFormat.getDateFormat(context)
}

private fun timeFormat(context: Context): java.text.DateFormat {
    return android.text.format.DateFormat.getTimeFormat(context)
}

fun timeFormatPattern(context: Context): String {
    val formatter = timeFormat(context)
    // Only SimpleDateFormat exposes a pattern; any other formatter falls back to the fixed pattern
    // below.
    return if (formatter is SimpleDateFormat) {
        formatter.toLocalizedPattern()
    } else {
        "HH:mm"
    }
}

fun dateFormatPattern(context: Context): String {
    val formatter = dateFormat(context)
    return if (formatter is SimpleDateFormat) {
        formatter.toLocalizedPattern()
    } else {
        "dd/MM/yyyy"
    }
}

/**
 * Groups digits with a space separator, for example 1234567 becomes "1 234 567". The other symbols
 * come from the default locale.
 */
fun formatSeparateInt(int: Int): String {
    val formatSymbols: DecimalFormatSymbols = DecimalFormatSymbols.getInstance()
    formatSymbols.groupingSeparator = ' '
    val decimalFormat = DecimalFormat()
    decimalFormat.decimalFormatSymbols = formatSymbols
    decimalFormat.isGroupingUsed = true

    return decimalFormat.format(int)
}

fun normalAndMediumTextFormat(
    text: SpannedString,
    normalText: Map<String, String>,
    mediumText: Map<String, String>,
    mediumTextSpan: () -> Any
): CharSequence {
    // The builder starts from the plain text only, so no spans from the template are carried over.
    val normalTextBuilder = SpannableStringBuilder(text.toString())
    // Shift between template positions and builder positions caused by earlier replacements
    var offset = 0

    fun setSpannedValue(
        builder: SpannableStringBuilder,
        value: String,
        start: Int,
        end: Int,
        span: Any? = null
    ) {
        // Template positions are converted to builder positions. If "Tap XYZ now" has XYZ at 4..7
        // and it is replaced by "hello", offset becomes 3 - 5 = -2, so later template positions
        // map two characters further right.
        val spannedStart = start - offset
        builder.apply {
            replace(spannedStart, end - offset, value)
            // INCLUSIVE_EXCLUSIVE lets the span grow if text is inserted at its start, but not at
            // its end.
            span?.let { setSpan(it, spannedStart, spannedStart + value.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
        }
        offset += end - start - value.length
    }

    // Ascending start order is required because offset only accounts for replacements made to the
    // left.
    val annotations = text.getSpans(0, text.length, Annotation::class.java)
        .sortedBy { text.getSpanStart(it) }
    annotations.forEach {
        // mediumTextSpan is called once per replacement, so each range gets its own span object.
        mediumText[it.value]?.let { click ->
            setSpannedValue(
                normalTextBuilder,
                click,
                text.getSpanStart(it),
                text.getSpanEnd(it),
                mediumTextSpan()
            )
        }
        // Normal values replace the annotated range without adding any span.
        normalText[it.value]?.let { level ->
            setSpannedValue(
                normalTextBuilder,
                level,
                text.getSpanStart(it),
                text.getSpanEnd(it),
            )
        }
        normalTextBuilder.removeSpan(it)
    }
    return normalTextBuilder
}
