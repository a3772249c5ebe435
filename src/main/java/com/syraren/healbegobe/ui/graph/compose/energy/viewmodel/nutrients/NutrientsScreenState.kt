/*
 * Holds the nutrients screen's UI state, which starts as an empty day.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.nutrients

import com.syraren.healbegobe.presentation.viewmodel.graph.NutrientsDayViewData
import com.syraren.healbegobe.ui.graph.compose.common.base.UiState

data class NutrientsScreenState(
    val viewData: NutrientsDayViewData = NutrientsDayViewData.empty(0),
): UiState
