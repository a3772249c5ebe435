/*
 * Builds the stress levels list item from one day's summary.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.StressDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.StressSummaryData

/**
 * If stressSummary is not StressSummaryData, the safe cast yields null levels, which StressLevels
 * receives as is.
 */
@Composable
internal fun LazyItemScope.StressPageLevelsItem(dayData: StressDayViewData) = StressLevels(
    levels = (dayData.stressSummary as? StressSummaryData)?.levels
)
