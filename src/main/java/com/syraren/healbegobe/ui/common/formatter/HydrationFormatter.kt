/*
 * Turns a HydrationState or a water-loss amount into UI text, either as plain strings, as
 * SpannableStrings for views, or as a Compose AnnotatedString. The state helpers pick a string
 * resource by state and pass it through context.capitalize; the spannable wrappers then set the
 * whole text in sans-serif-medium. The water-loss helpers convert the amount to the given volume
 * units, format it with formatSeparateInt, and style only the number inside the units template.
 */
@file:JvmName("HydrationFormatter")

package com.syraren.healbegobe.ui.common.formatter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShort
import com.syraren.healbesdk.business_api.tools.convertTo
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState
import com.syraren.healbesdk.business_api.user.data.VolumeUnits

fun hydrationStateSpannable(context: Context, state: HydrationState):
        CharSequence = hydrationStateString(context, state).toSpannable()

fun waterBalanceSpannable(context: Context, state: HydrationState):
        CharSequence = waterBalanceString(context, state).toSpannable()

/**
 * The span runs from 0 to the end of the text, so every character gets the typeface.
 */
private fun String.toSpannable(): SpannableString {
    return SpannableString(this).also {
        it.setSpan(TypefaceSpan("sans-serif-medium"),
                0,
                it.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }
}

/**
 * LOW, NORMAL and CALCULATING each get their own resource, and any other state shows no_data. This
 * differs from waterBalanceString only in the LOW and NORMAL resource ids.
 */
fun hydrationStateString(context: Context,
                         hydrationState: HydrationState) = context.capitalize(context.string(
        when (hydrationState) {
            HydrationState.LOW -> R.string.low_fem
            HydrationState.NORMAL -> R.string.normal_fem
            HydrationState.CALCULATING -> R.string.calculating
            else -> R.string.no_data
        }))

fun waterBalanceString(context: Context,
                       hydrationState: HydrationState) = context.capitalize(context.string(
        when (hydrationState) {
            HydrationState.LOW -> R.string.low
            HydrationState.NORMAL -> R.string.normal
            HydrationState.CALCULATING -> R.string.calculating
            else -> R.string.no_data
        }))


fun waterLossSpannable(context: Context, value: Int, units: VolumeUnits): CharSequence {
    val valueString = formatSeparateInt(convertTo(value, units))
    val unitsString = unitsShort(context, units)
    val stringWithText = context.getString(R.string.value_and_units_short, valueString, unitsString)
    return SpannableString(stringWithText).also {
        // indexOf returns -1 when the number text is not found in the formatted string; the range
        // check then leaves the text unstyled instead of passing a negative start to setSpan.
        val startValue = stringWithText.indexOf(valueString)
        if (startValue in 0..stringWithText.length) {
            it.setSpan(TypefaceSpan("sans-serif-medium"), startValue, startValue + valueString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    }
}

@Composable
fun waterLossAnnotatedString(value: Int, units: VolumeUnits, numberStyle: SpanStyle): AnnotatedString {
    val valueString = formatSeparateInt(convertTo(value, units))
    // LocalContext.current is read here, so this function can only be called during composition.
    val unitsString = unitsShort(LocalContext.current, units)
    val stringWithText = LocalContext.current.getString(R.string.value_and_units_short, valueString, unitsString)
    return AnnotatedString.Builder()
        .also { builder ->
            builder.append(stringWithText)
            val startValue = stringWithText.indexOf(valueString)
            if (startValue in 0..stringWithText.length) {
                // minOf caps the style's end at the text length, a further guard on the range.
                builder.addStyle(numberStyle, startValue, minOf((startValue + valueString.length), stringWithText.length))
            }
        }
        .toAnnotatedString()
}
