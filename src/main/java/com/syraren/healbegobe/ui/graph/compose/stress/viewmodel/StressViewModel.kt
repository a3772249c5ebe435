/*
 * Contract for the stress screen view model: a zoomable holder of StressScreenState and
 * StressEvent with back and help handlers.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.viewmodel

import com.syraren.healbegobe.ui.graph.compose.common.base.ZoomableViewModel

abstract class StressViewModel(initialState: StressScreenState) :
    ZoomableViewModel<StressScreenState, StressEvent>(initialState) {

    abstract fun onBackClicked()
    abstract fun onHelpClicked()
}
