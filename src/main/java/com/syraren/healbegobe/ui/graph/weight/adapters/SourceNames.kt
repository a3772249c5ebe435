package com.syraren.healbegobe.ui.graph.weight.adapters

import android.content.Context
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.tools.ContextExtensions
import com.syraren.healbesdk.models.healthdata.Source

/**
 * The `when` covers every Source constant, so a new constant will not compile until it has a label
 * here. API and SYRAREN share the same label.
 */
fun Source.getName(context: Context): String {
    return when (this) {
        Source.GOOGLE_FIT -> ContextExtensions.string(context, R.string.source_gfit)
        Source.APPLE_HEALTH -> ContextExtensions.string(context, R.string.source_apple_health)
        Source.API -> ContextExtensions.string(context, R.string.source_syraren)
        Source.WITHINGS -> ContextExtensions.string(context, R.string.source_withings)
        Source.SYRAREN -> ContextExtensions.string(context, R.string.source_syraren)
        Source.VALIDIC -> ContextExtensions.string(context, R.string.source_validic)
        Source.UNKNOWN -> ContextExtensions.string(context, R.string.source_unknown)
    }
}
