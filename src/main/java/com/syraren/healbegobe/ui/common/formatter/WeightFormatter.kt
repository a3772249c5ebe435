/*
 * Converts weights between kilograms and the user's chosen unit in both directions, parsing text
 * input back to kilograms and rendering kilograms as plain, styled or edit-field text.
 * Single-number units (kg, jin, lb) and the two-part stones-and-pounds unit take separate paths
 * throughout, the latter through StLbsPair. Display and edit-field formatting can clamp to a
 * 30–200 kg range by converting the bound into the user's unit and choosing a rounding direction
 * toward the inside of that range. The JvmName exposes these top-level functions to Java under the
 * name WeightFormatter.
 */
@file:JvmName("WeightFormatter")

package com.syraren.healbegobe.ui.common.formatter

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TypefaceSpan
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.formatter.FloatFormatter.formatMaxN
import com.syraren.healbegobe.ui.common.formatter.FloatFormatter.setDoublePrecision
import com.syraren.healbegobe.ui.common.formatter.FloatFormatter.completeWithZero
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShort
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShortSmall
import com.syraren.healbesdk.business_api.tools.convertToWeightUnits
import com.syraren.healbesdk.business_api.tools.invertFromWeightUnits
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbesdk.business_api.user.data.StLbsPair
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import java.math.RoundingMode
import java.security.InvalidParameterException
import kotlin.math.truncate

// Weight formatter and parser

/**
 * Converts user input weight to kilograms
 *
 * @return weight Double value in kg, 0.0 on incorrect format or weight UI value
 */
fun weightKg(userWeight: String, weightUnits: WeightUnits): Double {
    // Stones-and-pounds and any other unit give 0.0 here; two-field input goes through the
    // overload below.
    if (!isSingleUnits(weightUnits)) return 0.0
    // Unparseable text and an InvalidParameterException from the conversion both give 0.0, so 0.0
    // stands for any failure.
    return try {
        parseWeight(userWeight).let { weight ->
            weight.let { invertFromWeightUnits(it, weightUnits, Double::class.java) }
        }
    } catch (e: NumberFormatException) {
        0.0
    } catch (e: InvalidParameterException) {
        0.0
    }
}

/**
 * Converts user input weight (st, lbs)
 * to kilograms
 *
 * @return weight Double value in kg, 0.0 on incorrect format or weight UI value
 */
fun weightKg(stones: String, pounds: String, weightUnits: WeightUnits): Double {
    if (weightUnits != WeightUnits.ST_LBS) return 0.0

    return try {
        // The stones text is parsed as a Double and cut by toInt, so "1.9" counts as 1 stone,
        // while the pounds keep their fraction.
        parseWeight(stones).toInt().let { st -> StLbsPair(st, parseWeight(pounds)).let { weight ->
            weight.let { invertFromWeightUnits(it, weightUnits, StLbsPair::class.java) }
        } }
    } catch (e: NumberFormatException) {
        0.0
    } catch (e: InvalidParameterException) {
        0.0
    }
}

@Throws(NumberFormatException::class)
fun parseWeight(userWeight: String): Double = when {
    // Blank text and a lone "." (a decimal point typed before any digit) read as 0.0 instead of
    // throwing. Anything else must parse as a Double after completeWithZero, or a
    // NumberFormatException propagates.
    userWeight.isBlank() -> 0.0
    userWeight.trim() == "." -> 0.0
    else -> userWeight.completeWithZero().toDouble()
}

/**
 * The message cites the 30 kg minimum and the 200 kg maximum in the user's unit, with the maximum
 * rounded using FLOOR.
 */
fun weightBoundsError(context: Context, units: WeightUnits): String =
    context.string(R.string.weight_error,
        weightString(context, 30.0, units, RoundingMode.HALF_EVEN),
        weightString(context, 200.0, units, RoundingMode.FLOOR)
    )

fun getWeightValue(weight: Double, weightUnits: WeightUnits): Double {
    return when (weightUnits) {
        WeightUnits.LBS, WeightUnits.JIN, WeightUnits.KG ->
            convertToWeightUnits(weight, weightUnits, Double::class.java)
                .let { it.toDouble().setDoublePrecision() }
        // For stones and pounds only the whole-stone part is returned and the pounds are dropped;
        // unhandled units give 0.0.
        WeightUnits.ST_LBS -> convertToWeightUnits(weight, weightUnits, StLbsPair::class.java).st.toDouble()
        else -> 0.0
    }
}

fun isSingleUnits(units: WeightUnits) = units == WeightUnits.KG || units == WeightUnits.JIN || units == WeightUnits.LBS
/**
 * Expresses a kilogram weight as a single number. Stones-and-pounds becomes total pounds, and
 * unhandled units give 0.0.
 */
fun inSmallestValue(weight: Double, weightUnits: WeightUnits): Double {
    return if (isSingleUnits(weightUnits))
        (convertToWeightUnits(weight, weightUnits, Double::class.java).toDouble()).setDoublePrecision()
    else if (weightUnits == WeightUnits.ST_LBS)
        (convertToWeightUnits(weight, WeightUnits.LBS, Double::class.java).toDouble()).setDoublePrecision()
    else 0.0
}
/**
 * This is the inverse of inSmallestValue: a stones-and-pounds value is read as total pounds, and
 * no precision is applied to the result.
 */
fun fromSmallestValue(weight: Double, weightUnits: WeightUnits): Double {
    return if (isSingleUnits(weightUnits))
        invertFromWeightUnits(weight, weightUnits, Double::class.java)
    else if (weightUnits == WeightUnits.ST_LBS)
        invertFromWeightUnits(weight, WeightUnits.LBS, Double::class.java)
    else 0.0
}

/**
 * Produces the same text as the styled form but without typeface spans. The default limit of false
 * skips the 30–200 kg clamp.
 */
fun weightString(context: Context, weight: Double, wu: WeightUnits,
                 roundingMode: RoundingMode = RoundingMode.HALF_EVEN,
                 limit: Boolean = false): String
    = weightSpannable(context, weight, wu, withFont = false, mode = roundingMode, limit = limit).toString()

fun weightSpannable(context: Context, weight: Double, units: WeightUnits, limit: Boolean): CharSequence =
        weightSpannable(context, weight, units, withFont = true, mode = RoundingMode.HALF_EVEN, limit = limit)

private fun weightSpannable(context: Context, weight: Double, units: WeightUnits,
                            withFont: Boolean = false,
                            mode: RoundingMode = RoundingMode.HALF_EVEN,
                            limit: Boolean = false): CharSequence {
    return when (units) {
        WeightUnits.LBS, WeightUnits.JIN, WeightUnits.KG -> {
            // formatWeight receives the value already in the target unit and converts it back to
            // kg itself for the limit check.
            val formatted = formatWeight(
                convertToWeightUnits(weight, units, Double::class.java).toDouble(),
                units, limit, mode = mode)

            val string = context.string(
                R.string.value_and_units_short,
                formatted,
                unitsShort(context, units))

            if (withFont) {
                val sp = SpannableString(string)
                // The medium span covers the first formatted.length characters, so it lands on the
                // number only while value_and_units_short puts the value first.
                sp.setSpan(TypefaceSpan("sans-serif-medium"), 0, formatted.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                sp
            } else string
        }
        WeightUnits.ST_LBS -> {
            val (st, lbs) = formatWeight(convertToWeightUnits(weight, units, StLbsPair::class.java), limit, mode = mode)
            val weightUnits = unitsShort(context, units)
            val smallUnits = unitsShortSmall(context, units)

            // A stone count of "0" drops the stones part, so the weight shows as pounds with the
            // small unit label only.
            val resultString = if (st.trim() == "0") {
                context.string(R.string.value_and_units_short, lbs, smallUnits)
            } else {
                context.string(R.string.value_and_units_long, st, weightUnits, lbs, smallUnits)
            }

            if (withFont) {
                val sp = SpannableString(resultString)
                sp.setSpan(TypefaceSpan("sans-serif-medium"), 0, st.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                // lastIndexOf takes the last match, so with st "1" and lbs "1" the span goes on
                // the later "1" rather than the stones digit.
                sp.setSpan(TypefaceSpan("sans-serif-medium"),
                        resultString.lastIndexOf(lbs), resultString.lastIndexOf(lbs) + lbs.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                sp
            } else resultString
        }
        else -> if (withFont) SpannableString("") else ""
    }
}

fun weightGramsSpannable(context: Context, weightGrams: Int): CharSequence {
    val weightString = format(context, "%d", weightGrams)
    val units = context.string(R.string.weight_grams)

    return SpannableString(context.string(R.string.value_and_units_short, weightString, units))
            .apply {
                setSpan(TypefaceSpan("sans-serif-medium"), 0, weightString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                // The regular span starts one character past the number, skipping the single
                // separator character expected between value and unit.
                setSpan(TypefaceSpan("sans-serif"), weightString.length + 1, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
}

fun weightDiffSpannable(context: Context, weight: Double, weightUnits: WeightUnits): CharSequence {
    // Only positive differences get an explicit "+"; zero and negative values are appended without
    // it.
    val plus = weight > 0

    val plusSpannable = SpannableString(format(context, "+"))

    return SpannableStringBuilder().apply {
        if (plus) append(plusSpannable)
        // The public overload is used, so the figure gets the medium font spans and is never
        // clamped.
        append(weightSpannable(context, weight, weightUnits, false))
    }
}

private fun formatWeight(weight: Double, units: WeightUnits, limit: Boolean, mode: RoundingMode): String {
    val weightFormatted =
        if (weight == truncate(weight)) {
            truncate(weight)
        } else {
            weight.setDoublePrecision(2, mode)
        }

    // The bound check uses the unrounded input converted back to kg, not weightFormatted.
    val inKg = invertFromWeightUnits(weight, units, Double::class.java)

    return if (limit) {
        when {
            // An out-of-range weight shows the bound itself in the target unit, rounded up for 30
            // kg and down for 200 kg, so the shown figure leans toward the inside of the range.
            inKg < 30 -> convertToWeightUnits(30.toDouble(), units, Double::class.java)
                    .let { formatMaxN(it.toDouble(), roundingMode = RoundingMode.CEILING) }

            inKg > 200 -> convertToWeightUnits(200.toDouble(), units, Double::class.java)
                    .let { formatMaxN(it.toDouble(), roundingMode = RoundingMode.FLOOR) }

            else -> formatMaxN(weightFormatted, roundingMode = mode)
        }
    } else {
        formatMaxN(weightFormatted, roundingMode = mode)
    }
}

private fun formatWeight(weight: StLbsPair, limit: Boolean, mode: RoundingMode): Pair<String, String> {
    // Without limit the pounds go straight to formatMaxN, skipping the two-decimal pre-rounding
    // done in the limited branch.
    return if (!limit) weight.let { it.st.toString() to formatMaxN(it.lbs, roundingMode = mode) }
    else {
        val lbsFormatter =
                if (weight.lbs == truncate(weight.lbs)) truncate(weight.lbs)
                else weight.lbs.setDoublePrecision(2, mode)

        var pair = StLbsPair(weight.st, lbsFormatter)
        var finalMode = mode

        // The kg check runs on the pre-rounded pair. finalMode is changed inside this lambda, so
        // it has to run before the pair is formatted on the last line.
        pair.let { invertFromWeightUnits(it, WeightUnits.ST_LBS, StLbsPair::class.java) }
                .let { kg ->
                    pair = when {
                        kg < 30 -> {
                            finalMode = RoundingMode.CEILING
                            convertToWeightUnits(30.toDouble(), WeightUnits.ST_LBS, StLbsPair::class.java)
                        }

                        kg > 200 -> {
                            finalMode = RoundingMode.FLOOR
                            convertToWeightUnits(200.toDouble(), WeightUnits.ST_LBS, StLbsPair::class.java)
                        }

                        else -> pair
                    }
                }
        pair.let { it.st.toString() to formatMaxN(it.lbs, roundingMode = finalMode) }
    }
}


/**
 * Builds edit-field text from a kilogram weight in a single-number unit, rounded to two decimals
 * and clamped to the 30–200 kg range.
 */
fun formatWeightToEditText(weight: Double, units: WeightUnits): String {
    val weightWithUnits = convertToWeightUnits(weight, units, Double::class.java).toDouble()

    val formattedWeight = if (weightWithUnits == truncate(weightWithUnits)) {
        truncate(weightWithUnits)
    } else {
        weightWithUnits.setDoublePrecision(2)
    }

    return invertFromWeightUnits(formattedWeight, units, Double::class.java).let {
                when {
                    // Zero is tested first, so an empty weight leaves the field blank instead of
                    // filling in the 30 kg minimum.
                    formattedWeight == 0.0 -> ""
                    // Results come from Double.toString, so a whole value prints with a trailing
                    // ".0", for example "30.0".
                    it < 30 -> convertToWeightUnits(30.toDouble(), units, Double::class.java).let { weight ->
                        weight.toDouble().setDoublePrecision(2, RoundingMode.CEILING).toString()
                    }

                    it > 200 -> convertToWeightUnits(200.toDouble(), units, Double::class.java).let { weight ->
                        weight.toDouble().setDoublePrecision(2, RoundingMode.FLOOR).toString()
                    }

                    else -> formattedWeight.toString()
                }
            }
}

/**
 * Two-field edit text for stones and pounds. The pair is already in st/lbs, only the pounds are
 * pre-rounded, and there is no blank result for zero.
 */
fun formatWeightToEditText(weight: StLbsPair, units: WeightUnits): Pair<String, String> {
    val weightWithUnits = StLbsPair(weight.st,
        if (weight.lbs == truncate(weight.lbs)) truncate(weight.lbs)
        else weight.lbs.setDoublePrecision(2))

    var finalMode = RoundingMode.HALF_EVEN
    // The first let pairs the kg value with the chosen pair. finalMode is set as a side effect
    // inside the when, which runs before the last let reads it.
    return weightWithUnits.let { invertFromWeightUnits(it, units, StLbsPair::class.java) }.let {
        it to when {
            it < 30 -> {
                finalMode = RoundingMode.CEILING
                convertToWeightUnits(30.toDouble(), units, StLbsPair::class.java)
            }
            it > 200 -> {
                finalMode = RoundingMode.FLOOR
                convertToWeightUnits(200.toDouble(), units, StLbsPair::class.java)
            }
            else -> weightWithUnits
        }
    }.let {
        it.second.run {
            // Stones go through formatIntToEditText, and pounds are rounded to two decimals in
            // finalMode: up below 30 kg, down above 200 kg, HALF_EVEN otherwise.
            formatIntToEditText(this.st) to this.lbs.setDoublePrecision(2, finalMode).toString()
        }
    }
}
