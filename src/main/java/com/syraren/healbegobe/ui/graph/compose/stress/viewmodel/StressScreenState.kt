/*
 * Stress screen state holding the view data, which defaults to StressViewData.empty(7), and a
 * refresh flag that defaults to false.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.viewmodel

import com.syraren.healbegobe.presentation.viewmodel.graph.StressViewData
import com.syraren.healbegobe.ui.graph.compose.common.base.UiState

data class StressScreenState(
    val viewData: StressViewData = StressViewData.empty(7),
    val refresh: Boolean = false
) : UiState
