/*
 * Builds a lazy-list item for one day that shows MaxAndMinStress using that day's stressSummary.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.syraren.healbegobe.presentation.viewmodel.graph.StressDayViewData

internal fun maxAndMinStressItem(dayData: StressDayViewData): @Composable LazyItemScope.() -> Unit = {
    MaxAndMinStress(dayData.stressSummary)
}
