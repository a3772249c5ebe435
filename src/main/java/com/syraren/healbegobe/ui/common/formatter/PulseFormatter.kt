/*
 * Formats heart-rate values with digit grouping and builds spanned texts where the numbers are
 * medium and the units regular. pulse and pulseRange both rely on pulseValue, so the digits in the
 * text match the ones they search for or measure.
 */
package com.syraren.healbegobe.ui.common.formatter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.tools.string

import java.text.DecimalFormat

/**
 * The getter builds a new DecimalFormat on every read and uses the default locale's grouping
 * separator, so in a US locale 1200 becomes "1,200".
 */
private val pulseDecimalFormat: DecimalFormat
    get() = DecimalFormat().apply {
        // group digits by threes
        groupingSize = 3
        isGroupingUsed = true
    }

fun pulseValue(value: Int): String {
    return pulseDecimalFormat.format(value)
}

/**
 * Inserts the grouped number and the bpm unit into the value_and_units_short pattern, then finds
 * the number in the result to choose where each span goes.
 */
fun pulse(context: Context, value: Int): CharSequence {
    val pulseValue = pulseValue(value)
    val bpmLongText = context.getString(R.string.bpm)
    val pulseFullText = context.string(R.string.value_and_units_short, pulseValue, bpmLongText)
    return SpannableString(pulseFullText).apply {
        val start = indexOf(pulseValue)
        if (start >= 0) {
            if (start > 0) {
                setSpan(TypefaceSpan("sans-serif"), 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            val medium = (start + pulseValue.length).coerceAtMost(length)
            setSpan(TypefaceSpan("sans-serif-medium"), start, medium, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            // The trailing regular span starts one character after the number, skipping the
            // separator between the value and the unit.
            if ((medium + 1) < length) {
                setSpan(TypefaceSpan("sans-serif"), medium + 1, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
    }
}

fun pulseRange(context: Context, min: Int, max: Int): CharSequence {
    val minValue = pulseValue(min)
    val maxValue = pulseValue(max)
    val bpm = context.getString(R.string.bpm)
    // Offsets follow this fixed layout: for "60 - 80 bpm", spans are medium 0..2, regular 3..5 ("-
    // "), medium 5..8 ("80 ") and regular 8..end.
    val string = SpannableString("$minValue - $maxValue $bpm")
    string.setSpan(TypefaceSpan("sans-serif-medium"), 0, minValue.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    string.setSpan(TypefaceSpan("sans-serif"), minValue.length + 1, minValue.length + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    string.setSpan(TypefaceSpan("sans-serif-medium"), minValue.length + 3, minValue.length + 4 + maxValue.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    string.setSpan(TypefaceSpan("sans-serif"), minValue.length + 4 + maxValue.length, string.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    return string
}

/**
 * Values of zero or below are left out, so when both are missing the result is an empty string,
 * and when both are present they are joined by comma_spacer.
 */
fun formatPulseSleepAwake(context: Context, awakePulse: Int, asleepPulse: Int): String {
    val pulseWithUnits = context.getString(R.string.bpm)
    val description = mutableListOf<String>()
    if (awakePulse > 0) {
        description += context.getString(R.string.awake_avg, awakePulse, pulseWithUnits)
    }
    if (asleepPulse > 0) {
        description += context.getString(R.string.asleep_avg, asleepPulse, pulseWithUnits)
    }
    return description.joinToString(context.getString(R.string.comma_spacer))
}
