/*
 * Formats minute counts as readable hour/minute text and provides the list of selectable sleep
 * durations.
 */
package com.syraren.healbegobe.ui.common.tools

import android.content.Context
import com.syraren.healbegobe.R
import kotlin.ranges.step

/**
 * sleepDurationKeys yields 21 values, from 240 to 840 in steps of 30.
 */
object DurationTool {
    /**
     * Sleep duration keys
     */
    val sleepDurationKeys = (240..840).step(30)

    /**
     * Public string values
     */
    fun stringValue(context: Context, duration: Int): String =
            if (duration > 60)
                /**
                 * Values above 60 are split into whole hours and remaining minutes: 135 gives 2
                 * and 15. Exactly 60 takes the short branch and shows 60 minutes.
                 */
                context.getString(R.string.time_period_long, duration / 60, context.getString(R.string.time_period_hours),
                        duration % 60, context.getString(R.string.time_period_mins))
            else
                context.getString(R.string.time_period_short, duration.toString(), context.getString(R.string.time_period_mins))
}
