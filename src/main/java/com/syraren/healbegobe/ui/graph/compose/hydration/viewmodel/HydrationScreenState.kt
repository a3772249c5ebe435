/*
 * Holds the hydration screen state: the view data to draw and a refresh flag, both with defaults
 * for the first render.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration.viewmodel

import com.syraren.healbegobe.presentation.viewmodel.graph.HydrationViewData
import com.syraren.healbegobe.ui.graph.compose.common.base.UiState

data class HydrationScreenState(
    val viewData: HydrationViewData = HydrationViewData.empty(7),
    val refresh: Boolean = false
) : UiState
