/*
 * Shows a day's maximum-tension period as one line of text. Each end of the range is turned into a
 * date and formatted as a time, and both times go into the day_period string resource. The text
 * uses the body2 style in a muted colour.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.theme.Black60
import kotlin.ranges.LongRange
import com.syraren.healbegobe.ui.common.formatter.formatTime
import com.syraren.healbesdk.utils.dateutil.getDate

/**
 * Label of the time period, when the maximum value was in the day
 */
private class MaxNeuroLevelPeriodLabel(val maxTensionPeriod: LongRange) : (@Composable () -> Unit) {

    @Composable
    override fun invoke() {
        // The Compose context supplies both the string resource and the time formatting.
        val context = LocalContext.current
        // The range's first and last values are both inclusive ends, so the label shows the exact
        // start and end of the period.
        val maxTensionPeriodText = context.getString(
                R.string.day_period,
                formatTime(
                        context,
                        getDate(maxTensionPeriod.first)
                ),
                formatTime(
                        context,
                        getDate(maxTensionPeriod.last)
                )
        )
        // Only the colour changes to Black60, and the rest of body2 stays the same.
        Text(maxTensionPeriodText, style = MaterialTheme.typography.body2.copy(color = Black60))
    }

}
