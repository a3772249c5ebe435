/*
 * Builds a card of the daily average pulse from a HeartSummary. It has up to two rows, sleep first
 * and then awake, and each row appears only when the averages map holds an entry for its
 * AverageType. Each row is a CardItem with an icon from ItemIcon at the start and the pulse from
 * PulseRow at the end. The sleep row adds an info icon with a hint. The awake row describes itself
 * with a "label: range" string built from its min and max.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.widgets

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.compose.common.components.CardItem
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenCard
import com.syraren.healbegobe.ui.graph.compose.common.components.IconWithAlert
import com.syraren.healbesdk.business_api.healthdata.data.heart.AverageType
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartSummary
import com.syraren.healbesdk.business_api.healthdata.data.heart.SleepAverageSummary
import com.syraren.healbegobe.ui.common.formatter.format
import com.syraren.healbegobe.ui.common.formatter.formatSleepTime
import com.syraren.healbegobe.ui.common.formatter.pulseRange

@Composable
fun AveragePulse(
    heartSummary: HeartSummary,
    daysBack: Int
) {
    // The context is read once in composable scope so that the non-composable formatters below can
    // receive it.
    val context = LocalContext.current
    SyrarenCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        title = stringResource(id = R.string.average_per_day)
    ) {

        Column(
            modifier = Modifier.padding(start = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A missing SLEEP entry skips the sleep row entirely. Only the SleepAverageSummary
            // subtype carries the start and end timestamps, so any other summary type gets an
            // empty description.
            heartSummary.averages[AverageType.SLEEP]?.let { sleepAverageSummary ->
                val sleepTime: CharSequence = if (sleepAverageSummary is SleepAverageSummary) {
                    // daysBack is passed straight through to the sleep-time formatter.
                    context.formatSleepTime(sleepAverageSummary.timestampStart,
                        sleepAverageSummary.timestampEnd,
                        daysBack)
                } else {
                    ""
                }
                // Divider only when both sleep and awake averages are shown
                val showSleepBlueLine = heartSummary.averages[AverageType.AWAKE] != null &&
                        heartSummary.averages[AverageType.SLEEP] != null
                // Inside this let the SLEEP entry is already known to be non-null, so the flag
                // depends only on whether an AWAKE entry exists, that is, whether another row
                // follows.
                CardItem(
                    isShowDivider = showSleepBlueLine,
                    title = stringResource(id = R.string.sleep_average),
                    desc = "$sleepTime",
                    contentEnd = { PulseRow(sleepAverageSummary.average, showInfoIcon = true) },
                    contentStart = { ItemIcon(this, id = R.drawable.ic_sleep_moon) },
                )
            }

            // The "%s: %s" template joins the localized range label and the pulseRange text for
            // min and max into one description line.
            heartSummary.averages[AverageType.AWAKE]?.let { awakeAverageSummary ->
                val awakePulseRange = format(
                    "%s: %s",
                    stringResource(id = R.string.range),
                    pulseRange(
                        context,
                        awakeAverageSummary.min,
                        awakeAverageSummary.max
                    )
                )

                // The awake row is always the last row, so it never draws a divider.
                CardItem(
                    isShowDivider = false,
                    title = stringResource(id = R.string.awake_average),
                    desc = "$awakePulseRange",
                    contentEnd = { PulseRow(awakeAverageSummary.average) },
                    contentStart = { ItemIcon(this, id = R.drawable.ic_awake_sun) },
                )
            }
        }
    }

}

/**
 * Shows a pulse value as bold bpm text, optionally followed by an info icon.
 */
@Composable
internal fun PulseRow(
    pulse: Int,
    showInfoIcon: Boolean = false
) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // alignByBaseline comes from the enclosing RowScope. The end padding spaces the text from
        // the optional icon.
        PulseBoldBpmText(
            pulse = pulse,
            modifier = Modifier
                .alignByBaseline()
                .padding(end = 8.dp)
        )
        if (showInfoIcon) {
            // In this file only the sleep row passes showInfoIcon = true, so only that row shows
            // this hint.
            IconWithAlert(
                iconRes = R.drawable.ic_info_outline,
                textRes = R.string.pulse_sleepavg_hint,
            )
        }
    }
}

/**
 * Takes the RowScope explicitly so that align(Alignment.Top) can be used. Callers pass the
 * receiver of the contentStart lambda.
 */
@Composable
private fun ItemIcon(scope: RowScope, @DrawableRes id: Int) {
    with(scope) {
        Icon(
            painter = painterResource(id = id),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Top)
                .padding(start = 3.dp, top = 8.dp, end = 3.dp)
                .size(24.dp),
            tint = colorResource(id = R.color.heart_icons_color)
        )
    }
}

/**
 * A vector-image variant that is larger (30dp) and padded only on top, unlike the 24dp drawable
 * version.
 */
@Composable
private fun ItemIcon(scope: RowScope, imageVector: ImageVector) {
    with(scope) {
        Icon(
            painter = rememberVectorPainter(image = imageVector),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Top)
                .padding(top = 6.dp)
                .size(30.dp),
            tint = colorResource(id = R.color.heart_icons_color)
        )
    }
}
