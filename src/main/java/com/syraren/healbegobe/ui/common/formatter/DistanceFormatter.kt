/*
 * Builds display text for step counts, step-plus-time summaries and distances, styling the number
 * apart from the words. Text comes from plural and format resources, and the number is then found
 * in the result to place spans, so spans only land where the formatted number actually appears.
 */
package com.syraren.healbegobe.ui.common.formatter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.MetricAffectingSpan
import android.text.style.TypefaceSpan
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShort
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbesdk.business_api.tools.convertTo
import com.syraren.healbesdk.business_api.user.data.DistanceUnits

object DistanceFormatter {

    @JvmStatic
    fun stepsValue(stepCount: Int): String {
        return formatSeparateInt(stepCount)
    }

    @JvmStatic
    fun steps(context: Context, stepCount: Int, vararg stepsSpans: MetricAffectingSpan): CharSequence {
        val formattedStringCount = stepsValue(stepCount)

        val plurals = context.resources.getQuantityString(R.plurals.plurals_steps, stepCount,
                formattedStringCount)

        val sb = SpannableString(plurals)
        // indexOf takes the first match; if the plural text does not contain the count, no spans
        // are set at all.
        val startCountIdx = sb.indexOf(formattedStringCount)

        if (startCountIdx >= 0) {
            val endCountIdx = (startCountIdx + formattedStringCount.length).coerceAtMost(sb.length)

            // Typeface spans skip the one character on each side of the count; for "12 steps" with
            // count "12", the prefix span is skipped and the suffix span covers index 3 to 8,
            // leaving the space at index 2 unstyled.
            if (startCountIdx > 0) sb.setSpan(TypefaceSpan("sans-serif"), 0, startCountIdx - 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

            if (endCountIdx < sb.length) sb.setSpan(TypefaceSpan("sans-serif"), endCountIdx + 1, sb.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

            if (stepsSpans.isNotEmpty()) {
                stepsSpans.forEach {
                    sb.setSpan(it, startCountIdx, endCountIdx, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
            }
        }

        return sb
    }

    @JvmStatic
    fun stepsAndTime(context: Context, stepCount: Int, minutes: Int): CharSequence {
        // With neither steps nor minutes, info stays empty; when both are set, getString returns a
        // plain String, so the spans from steps are lost.
        var info: CharSequence = ""
        if (stepCount > 0) info = steps(context, stepCount)
        if (stepCount > 0 && minutes > 0) {
            info = context.getString(R.string.energy_activity_info_full,
                    info,
                    context.timePeriodFromMins(minutes))
        } else if (minutes > 0) {
            info = context.getString(R.string.energy_activity_info_only_active,
                    context.timePeriodFromMins(minutes))
        }
        return info
    }

    @JvmStatic
    fun distanceSpannable(
            context: Context,
            distance: Int,
            distanceUnits: DistanceUnits
    ): CharSequence {
        val convertedDistance = distance.toFloat().convertTo(distanceUnits)
        // distances below one kilometer are shown in meters
        val useMeters = distance < 1000 && distanceUnits == DistanceUnits.KM
        // Example: 850 with KM gives "850" with the short metre name; 1500 with KM formats the
        // converted value through formatMaxN, with at most two decimals.
        val distanceValue = if (useMeters) {
            format(context, "%d", distance)
        } else {
            FloatFormatter.formatMaxN(convertedDistance)
        }
        val distanceUnitName = if (useMeters) unitsShort(context, DistanceUnits.M)
        else unitsShort(context, distanceUnits)
        val fullString = SpannableString(context.string(R.string.value_and_units_short, distanceValue, distanceUnitName))
        // The span ranges assume the value opens the formatted text and one separator character
        // follows it before the unit name.
        fullString.setSpan(TypefaceSpan("sans-serif-medium"), 0, distanceValue.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        fullString.setSpan(TypefaceSpan("sans-serif"), distanceValue.length + 1, fullString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        return fullString
    }

}
