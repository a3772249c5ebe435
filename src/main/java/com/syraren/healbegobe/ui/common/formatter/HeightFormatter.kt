/*
 * Formats lengths for display or edit fields in the chosen height units, and parses typed lengths
 * back to Float. For display, a value goes through convertToHeightUnits, and the shown value is
 * turned back with invertFromHeightUnits to compare it with min and max. A value out of range is
 * replaced by the bound, rounded up at min and down at max. lengthString builds labelled text that
 * can be styled, the formatLengthToEditText overloads build raw field content, and the
 * bounds-error helpers put lengthString output into messages.
 */
@file:JvmName("HeightFormatter")

package com.syraren.healbegobe.ui.common.formatter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.formatter.FloatFormatter.formatMaxN
import com.syraren.healbegobe.ui.common.formatter.FloatFormatter.setFloatPrecision
import com.syraren.healbegobe.ui.common.formatter.FloatFormatter.completeWithZero
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShort
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShortSmall
import com.syraren.healbesdk.business_api.tools.convertToHeightUnits
import com.syraren.healbesdk.business_api.tools.invertFromHeightUnits
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbesdk.business_api.user.data.FtInPair
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import java.math.RoundingMode
import kotlin.math.truncate

/**
 * True for CM and IN, which lengthString renders as one number.
 */
fun isSingleUnits(units: HeightUnits): Boolean = units == HeightUnits.CM || units == HeightUnits.IN

@Throws(NumberFormatException::class)
fun parseLength(lengthString: String): Float {
    // Blank input and a lone dot both give 0f; for example " . " trims to ".". Any other text goes
    // through completeWithZero and toFloat, which throws NumberFormatException if the text is not
    // a number.
    return if (lengthString.isNotBlank() && lengthString.trim() != ".") {
        lengthString.completeWithZero().toFloat()
    } else 0f
}

/**
 * When both [min] and [max] are given, the shown value is clamped to them.
 */
fun lengthString(context: Context,
                 value: Float,
                 units: HeightUnits,
                 min: Float? = null,
                 max: Float? = null,
                 spanned: Boolean = false,
                 roundingMode: RoundingMode = RoundingMode.HALF_EVEN): CharSequence {
    var mRoundingMode = roundingMode
    return when (units) {
        HeightUnits.CM, HeightUnits.IN -> {
            val formatValue: Float = convertToHeightUnits(value, units, units.valueClass.first()) as Float
            var formatString = if (min != null && max != null) {
                // Whole numbers stay as they are and others are cut to two decimals, so the bounds
                // check works on the value formatMaxN will print rather than on the raw
                // conversion.
                val actualValue = if (formatValue == truncate(formatValue)) {
                    truncate(formatValue)
                } else {
                    formatValue.setFloatPrecision(2)
                }
                val convertedValue = invertFromHeightUnits(actualValue, units, Float::class.java)
                when {
                    // Below min, min itself is shown rounded up; above max, max is shown rounded
                    // down, so the label stays inside the range.
                    convertedValue < min -> formatMaxN(convertToHeightUnits(min, units, Float::class.java), roundingMode = RoundingMode.CEILING)
                    convertedValue > max -> formatMaxN(convertToHeightUnits(max, units, Float::class.java), roundingMode = RoundingMode.FLOOR)
                    else -> formatMaxN(actualValue, roundingMode = mRoundingMode)
                }
            } else {
                formatMaxN(formatValue, roundingMode = mRoundingMode)
            }
            var unitsString = context.string(R.string.value_and_units_short,
                    formatString, unitsShort(context, units))
            // Spanned output sets the first formatString.length characters in sans-serif-medium.
            if (spanned) {
                SpannableString(unitsString).also {
                    it.setSpan(TypefaceSpan("sans-serif-medium"), 0, formatString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
            } else {
                unitsString
            }
        }
        HeightUnits.FT_IN -> {
            // For FT_IN only the inch part is cut to two decimals before the bounds check; the
            // foot part is kept.
            var valueToFormat = convertToHeightUnits(value, units, units.valueClass.first()) as FtInPair
            if (min != null && max != null) {
                val actualFt = units.valueClass.first()
                val actualValue = if (valueToFormat.`in` == truncate(valueToFormat.`in`)) {
                    truncate(valueToFormat.`in`)
                } else {
                    (valueToFormat.`in`).setFloatPrecision(2)
                }
                valueToFormat = FtInPair(valueToFormat.ft, actualValue)
                val convertedValue = invertFromHeightUnits(valueToFormat, units, FtInPair::class.java)
                // Out of range, the bound replaces the value and the rounding mode becomes CEILING
                // or FLOOR for the inches printed below; in range, the caller's mode stays.
                when {
                    convertedValue < min -> {
                        valueToFormat = convertToHeightUnits(min, units, actualFt) as FtInPair
                        mRoundingMode = RoundingMode.CEILING
                    }
                    convertedValue > max -> {
                        valueToFormat = convertToHeightUnits(max, units, actualFt) as FtInPair
                        mRoundingMode = RoundingMode.FLOOR
                    }
                }
            }
            val ft = valueToFormat.ft.toString()
            val inches = formatMaxN(valueToFormat.`in`, roundingMode = mRoundingMode)
            val unitsShort = unitsShort(context, units)
            val inchesUnitsString = unitsShortSmall(context, units)
            // With zero feet, only the inches are shown, with the small unit label.
            val valueWithUnits = if (valueToFormat.ft == 0) {
                context.string(R.string.value_and_units_short, inches, inchesUnitsString)
            } else {
                context.string(R.string.value_and_units_long, ft, unitsShort, inches, inchesUnitsString)
            }
            if (spanned) {
                SpannableString(valueWithUnits).also {
                    it.setSpan(TypefaceSpan("sans-serif-medium"), 0,
                            ft.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    // Searching from the end skips a foot number with the same digits, such as the
                    // first 5 in 5 ft 5 in.
                    val indexStart = valueWithUnits.lastIndexOf(inches)
                    it.setSpan(TypefaceSpan("sans-serif-medium"), indexStart,
                            indexStart + inches.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
            } else {
                valueWithUnits
            }
        }
        else -> if (spanned) SpannableString("") else ""
    }
}

/**
 * min and max are in the units invertFromHeightUnits returns, while value is already in display
 * units. Zero gives an empty field before any bounds check, so it is never clamped.
 */
fun formatLengthToEditText(value: Float, units: HeightUnits, min: Float, max: Float): String {
    var actualValue = if (value == truncate(value)) {
        truncate(value)
    } else {
        value.setFloatPrecision(2)
    }
    val convertedValue = invertFromHeightUnits(actualValue, units, Float::class.java)
    return when {
        actualValue == 0f -> ""
        // The bound that replaces the value is rounded to two decimals, up at min and down at max.
        convertedValue < min -> {
            actualValue = convertToHeightUnits(min, units, Float::class.java)
            actualValue.setFloatPrecision(2, roundingMode = RoundingMode.CEILING).toString()
        }
        convertedValue > max -> {
            actualValue = convertToHeightUnits(max, units, Float::class.java)
            actualValue.setFloatPrecision(2, roundingMode = RoundingMode.FLOOR).toString()
        }
        else -> actualValue.toString()
    }
}

/**
 * Whole inches are detected by a round trip through Long; other inches are cut to two decimals.
 * There is no zero shortcut here: a zero foot part becomes empty through formatIntToEditText,
 * while the inch string is always written.
 */
fun formatLengthToEditText(length: FtInPair, units: HeightUnits, min: Float, max: Float): Pair<String, String> {
    val ft = length.ft
    val name = FtInPair::class.java
    val value = if (length.`in` == length.`in`.toLong().toFloat()) {
        length.`in`.toLong().toFloat()
    } else {
        (length.`in`).setFloatPrecision(2)
    }
    var tempLength = FtInPair(ft, value)
    val convertedValue = invertFromHeightUnits(tempLength, units, name)
    var rounding = RoundingMode.HALF_EVEN
    when {
        convertedValue < min -> {
            tempLength = convertToHeightUnits(min, units, name)
            rounding = RoundingMode.CEILING
        }
        convertedValue > max -> {
            tempLength = convertToHeightUnits(max, units, name)
            rounding = RoundingMode.FLOOR
        }
    }
    return Pair(formatIntToEditText(tempLength.ft),
            (tempLength.`in`).setFloatPrecision(2, rounding).toString())
}

/**
 * The limits pass through lengthString without min and max, so they are only converted and
 * rounded, the lower one up and the upper one down.
 */
fun heightBoundsError(context: Context, units: HeightUnits) = context.string(R.string.height_error,
        lengthString(context, 50f, units, roundingMode = RoundingMode.CEILING),
        lengthString(context, 230f, units, roundingMode = RoundingMode.FLOOR))

/**
 * Same pattern as the height message, with 30f and 90f as the limits.
 */
fun stepLenBoundsError(context: Context, units: HeightUnits) = context.string(R.string.step_error,
        lengthString(context, 30f, units, roundingMode = RoundingMode.CEILING),
        lengthString(context, 90f, units, roundingMode = RoundingMode.FLOOR))
