/*
 * Formats percentages as plain strings, as View spans and as Compose annotated text, and splits a
 * map of durations into whole percents. The text functions all take their wording from
 * R.string.percent and then find the number inside it to style it. toPercentedDurations floors
 * each share and then hands out the missing points so the parts add up to 100.
 */
package com.syraren.healbegobe.ui.common.formatter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString

import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.graph.PercentedDuration

@Composable
fun percentString(percent: UByte): String {
    // The UByte is turned into an Int so the format argument is an ordinary number and not a boxed
    // Kotlin value class.
    return stringResource(R.string.percent, percent.toInt())
}

fun percentString(context: Context, percent: Int): CharSequence {
    return context.getString(R.string.percent, percent)
}

fun Context.percentSpannable(percent: Int): CharSequence {
    val percentNumber = percent.toString()
    return SpannableString(percentString(this, percent)).apply {
        // Finds the first place the digits occur in the formatted text; if they are not found, the
        // span starts at 0 but still covers as many characters as the number has.
        val start = indexOf(percentNumber).coerceAtLeast(0)
        setSpan(TypefaceSpan("sans-serif-medium"), start, start + percentNumber.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }
}

@Composable
fun percentAnnotatedString(percent: UByte, percentSpanStyle: SpanStyle): AnnotatedString = buildAnnotatedString {
    val percentNumber = percent.toString()
    val fullPercentString = percentString(percent)
    append(fullPercentString)
    // If the localized text does not contain the digits, the text is returned with no style.
    val start = fullPercentString.indexOf(percentNumber)
    if (start >= 0) {
        addStyle(percentSpanStyle, start, start + percentNumber.length)
    }
}

/**
 * Uses the largest-remainder rule: durations {A:1, B:1, C:1} give 33.33% each, so each floors to
 * 33 (sum 99), and the one missing point goes to the first entry after sorting by fraction, giving
 * 34, 33, 33.
 */
fun <T> Map<T, Long>.toPercentedDurations(): Map<T, PercentedDuration> {
    val validDurations = this
    val percentedDurations = mutableMapOf<T, PercentedDuration>()
    if (validDurations.isEmpty()) return percentedDurations
    val totalDuration = validDurations.values.sum()
    // A zero total would make every share NaN, so an empty map is returned instead.
    if (totalDuration == 0L) return percentedDurations
    val percentsSizes = ArrayList<Pair<T, Float>>(validDurations.size)
    validDurations.forEach { (key, value) ->
        val percent = (value * 100.0 / totalDuration).toFloat()
        val fullPercent = percent.toInt()
        val percentRest = percent - fullPercent
        percentsSizes.add(Pair(key, percentRest))
        percentedDurations[key] = PercentedDuration(value.toUInt(), fullPercent.toUByte())
    }
    var totalPercent = 0
    percentedDurations.values.forEach {
        totalPercent += it.percent.toInt()
    }
    // The sum can only fall short of 100, because every share was rounded down.
    if (totalPercent < 100) {
        if (percentsSizes.size > 1) percentsSizes.sortByDescending { it.second }
        // hand out the missing percents to the entries with the largest fractional parts
        var k = totalPercent
        // Each entry receives at most one extra point, and the loop ends early once every entry
        // has had one.
        while (k < 100 && percentsSizes.isNotEmpty()) {
            val percentedKey = percentsSizes.removeFirst().first
            percentedDurations[percentedKey]?.let { value ->
                percentedDurations[percentedKey] = value.copy(percent = (value.percent + 1u).toUByte())
            }
            k++
        }
    }
    return percentedDurations
}
