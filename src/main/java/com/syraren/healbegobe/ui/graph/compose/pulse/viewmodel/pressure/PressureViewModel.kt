/*
 * Defines the pressure screen's view model contract, holding PressureScreenState, emitting
 * PressureEvent and handling back and measure clicks.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.pressure

import com.syraren.healbegobe.ui.graph.compose.common.base.BaseViewModelCompose

abstract class PressureViewModel(initialState: PressureScreenState) :
    BaseViewModelCompose<PressureScreenState, PressureEvent>(initialState) {

    abstract fun onBackClicked()

    abstract fun onMeasureClicked()
}
