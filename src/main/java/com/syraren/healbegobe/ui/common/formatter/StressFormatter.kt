/*
 * Turns stress values and StressState into display text. Two functions map each state to a
 * localized label, one as plain text and one in the medium typeface, and the Composable toTitle
 * gets its Context from LocalContext.
 */
package com.syraren.healbegobe.ui.common.formatter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.formatter.FloatFormatter.formatN
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState

import kotlin.math.floor

fun stressLevel(value: Float): String {
    // Cuts down to one decimal instead of rounding: 3.47 becomes 34.7, floors to 34 and ends as
    // 3.4.
    val floatPrecise = floor(value * 10) / 10.0f
    return formatN(floatPrecise, 1)
}

fun getStressLevelSpannable(context: Context, stressState: StressState): CharSequence {
    val stateText = context.string(
        when (stressState) {
            StressState.VERY_HIGH -> R.string.level_very_high
            StressState.HIGH -> R.string.level_high
            StressState.MODERATE -> R.string.level_moderate
            StressState.LIGHT -> R.string.level_light
            StressState.NO_STRESS -> R.string.level_no_stress
            StressState.CALCULATING -> R.string.calculating
            else -> R.string.no_data
        }
    )
    return SpannableString(stateText).apply {
        // The span covers the whole label, so the medium typeface applies to all of it.
        setSpan(TypefaceSpan("sans-serif-medium"), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }
}

/**
 * Uses the same state-to-resource mapping as getStressLevelSpannable, so a change to one mapping
 * has to be made in the other too.
 */
fun getStressLevelString(context: Context, stressState: StressState): String {
    return context.string(
        when (stressState) {
            StressState.VERY_HIGH -> R.string.level_very_high
            StressState.HIGH -> R.string.level_high
            StressState.MODERATE -> R.string.level_moderate
            StressState.LIGHT -> R.string.level_light
            StressState.NO_STRESS -> R.string.level_no_stress
            StressState.CALCULATING -> R.string.calculating
            else -> R.string.no_data
        }
    )
}

@Composable
fun StressState.toTitle(): String {
    val context = LocalContext.current
    return getStressLevelString(context, this)
}
