package com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.energy

import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyViewData
import com.syraren.healbegobe.ui.graph.compose.common.base.UiState

/**
 * State for the energy screen; by default it holds EnergyViewData.empty(7) with refresh set to
 * false.
 */
data class EnergyScreenState(
    val viewData: EnergyViewData = EnergyViewData.empty(7),
    val refresh: Boolean = false
) : UiState
