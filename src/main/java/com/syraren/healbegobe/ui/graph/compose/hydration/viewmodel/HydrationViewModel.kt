/*
 * Sets the base contract for the hydration screen view model: a zoomable view model over the
 * hydration state and events that must handle back and help clicks.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration.viewmodel

import com.syraren.healbegobe.ui.graph.compose.common.base.ZoomableViewModel

abstract class HydrationViewModel(initialState: HydrationScreenState):
    ZoomableViewModel<HydrationScreenState, HydrationEvent>(
    initialState
) {
    abstract fun onBackClicked()
    abstract fun onHelpClicked()
}
