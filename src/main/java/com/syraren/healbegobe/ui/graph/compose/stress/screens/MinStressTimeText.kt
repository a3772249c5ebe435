/*
 * Shows the time of the day's lowest stress state as body1 text. The summary's minState timestamp
 * goes through getDate, and the result is formatted by formatTime using the current Android
 * context.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.screens

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.syraren.healbegobe.presentation.viewmodel.graph.StressSummaryData
import com.syraren.healbegobe.presentation.viewmodel.graph.StressSummaryInfo
import com.syraren.healbegobe.ui.common.formatter.formatTime
import com.syraren.healbesdk.utils.dateutil.getDate
/**
 * Precondition: stressSummary must be StressSummaryData, or the hard cast throws
 * ClassCastException.
 */
@Composable
internal fun MinStressTimeText(stressSummary: StressSummaryInfo) = Text(
    text = formatTime(
        LocalContext.current,
        getDate(
            (stressSummary as StressSummaryData).minState.timestamp
        )
    ),
    style = MaterialTheme.typography.body1
)
