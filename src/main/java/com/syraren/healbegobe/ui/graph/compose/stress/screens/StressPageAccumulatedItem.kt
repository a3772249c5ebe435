/*
 * Builds the accumulated-stress list item from one day's data.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.StressDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.StressSummaryData

/**
 * If stressSummary is not StressSummaryData, the safe cast yields null accumulatedMinutes, so
 * AccumulatedStress is also called with null.
 */
@Composable
internal fun LazyItemScope.StressPageAccumulatedItem(dayData: StressDayViewData) =
    AccumulatedStress(
        accumulatedMinutes = (dayData.stressSummary as? StressSummaryData)?.accumulatedMinutes
    )
