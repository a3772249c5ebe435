/*
 * Extends ZoomableViewModel typed with EnergyScreenState and EnergyEvent; subclasses implement the
 * click handlers that the screen's actions and card items call.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.energy

import com.syraren.healbegobe.ui.graph.compose.common.base.ZoomableViewModel

abstract class EnergyViewModel(
    initialState: EnergyScreenState
) : ZoomableViewModel<EnergyScreenState, EnergyEvent>(initialState) {
    abstract fun onNutrientsClicked(daysBack: Int)
    abstract fun onBackClicked()
    abstract fun onHelpClicked()
}
