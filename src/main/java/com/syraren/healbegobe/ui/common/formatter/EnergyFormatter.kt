/*
 * Formats a signed kilocalorie balance and joins it with its unit, letting callers style only the
 * number with spans.
 */
package com.syraren.healbegobe.ui.common.formatter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.MetricAffectingSpan
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.tools.string
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

object EnergyFormatter {

    @JvmStatic
    fun energyBalanceValue(value: Int, omitPlus: Boolean = false): String {
        val fmt = DecimalFormat()
        fmt.groupingSize = 3
        fmt.isGroupingUsed = true

        // Zero keeps the default format, so it prints as "0" with no sign; non-zero values use a
        // space for grouping, e.g. 1500 gives "+1 500", or "1 500" with omitPlus, and -1500 gives
        // "-1 500".
        if (value != 0) {
            val otherSymbols = DecimalFormatSymbols()
            otherSymbols.groupingSeparator = ' '
            fmt.decimalFormatSymbols = otherSymbols

            if (!omitPlus) {
                fmt.positivePrefix = "+"
            }
            fmt.negativePrefix = "-"
        }

        return fmt.format(value)
    }

    @JvmStatic
    fun energyBalance(context: Context, value: Int, omitPlus: Boolean = false,
                      vararg valueSpans: MetricAffectingSpan): CharSequence {

        val formattedValue = energyBalanceValue(value, omitPlus)
        val formattedValueShortName = context.getString(R.string.kcal)
        val plurals = context.string(R.string.value_and_units_short, formattedValue, formattedValueShortName)

        val sb = SpannableString(plurals)

        // Spans cover only the first occurrence of the value; if the resource text lacks it, the
        // unstyled string is returned.
        val startCountIdx = sb.indexOf(formattedValue)

        if (startCountIdx >= 0) {
            val endCountIdx = (startCountIdx + formattedValue.length).coerceAtMost(sb.length)

            valueSpans.forEach {
                sb.setSpan(it, startCountIdx, endCountIdx, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }

        return sb
    }
}
