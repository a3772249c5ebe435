package com.syraren.healbegobe.ui.graph.weight.adapters

import android.content.Context
import com.syraren.healbegobe.R
import com.syraren.healbesdk.models.healthdata.Source
import com.syraren.healbegobe.ui.common.tools.string

/**
 * The `when` covers every Source constant, so a new constant will not compile until it has a label
 * here. API and SYRAREN share the same label.
 */
fun Source.getName(context: Context): String {
    return when (this) {
        Source.GOOGLE_FIT -> context.string(R.string.source_gfit)
        Source.APPLE_HEALTH -> context.string(R.string.source_apple_health)
        Source.API -> context.string(R.string.source_syraren)
        Source.WITHINGS -> context.string(R.string.source_withings)
        Source.SYRAREN -> context.string(R.string.source_syraren)
        Source.VALIDIC -> context.string(R.string.source_validic)
        Source.UNKNOWN -> context.string(R.string.source_unknown)
    }
}
