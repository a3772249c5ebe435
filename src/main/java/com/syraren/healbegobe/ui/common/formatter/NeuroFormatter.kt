/*
 * Maps GsrActivityLevel and NeuroTrend values to localized text for neuro-activity display. Every
 * `when` here has no `else`, so adding an enum constant stops compilation until a resource is
 * picked for it.
 */
package com.syraren.healbegobe.ui.common.formatter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan

import androidx.annotation.StringRes

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.GsrActivityLevel
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroTrend

/**
 * Builds the whole state label in the medium typeface. SPAN_EXCLUSIVE_INCLUSIVE means text
 * appended at the end inherits the span, while text inserted at the start does not.
 */
fun neuroStateSpannable(context: Context, state: GsrActivityLevel): CharSequence {
    val stateText = context.string(neuroStateStringRes(state))
    return SpannableString(stateText).apply {
        setSpan(TypefaceSpan("sans-serif-medium"), 0, stateText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }
}

@StringRes
fun neuroStateStringRes(state: GsrActivityLevel): Int {
    return when (state) {
        GsrActivityLevel.CALMNESS -> R.string.neuro_calm
        GsrActivityLevel.EFFICACY -> R.string.neuro_effic
        GsrActivityLevel.TENSION -> R.string.neuro_tension
        GsrActivityLevel.OVERLOAD -> R.string.neuro_overload
    }
}

/**
 * Gives the longer description for the same level that neuroStateStringRes names, so the two
 * mappings must stay in step when a level is added.
 */
@StringRes
fun neuroDescStringRes(state: GsrActivityLevel): Int {
    return when (state) {
        GsrActivityLevel.CALMNESS -> R.string.neuro_calm_desc
        GsrActivityLevel.EFFICACY -> R.string.neuro_efficacy_desc
        GsrActivityLevel.TENSION -> R.string.neuro_tension_desc
        GsrActivityLevel.OVERLOAD -> R.string.neuro_overload_desc
    }
}

fun neuroTrendText(context: Context, trend: NeuroTrend): String {
    return when (trend) {
        NeuroTrend.GOES_UP -> context.getString(R.string.neuro_trend_up)
        NeuroTrend.GOES_DOWN -> context.getString(R.string.neuro_trend_down)
        // STABLE maps to an empty string instead of a resource, so no trend wording exists for it.
        NeuroTrend.STABLE -> ""
    }
}
