/*
 * Contract for the start-lose-weight view model, binding its state and event types to one click
 * action.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.loseweight

import com.syraren.healbegobe.ui.graph.compose.common.base.BaseViewModelCompose

abstract class StartLoseWeightViewModel(initialState: StartLoseWeightState) : BaseViewModelCompose<StartLoseWeightState, StartLoseWeightEvent>(initialState) {
    abstract fun onGoLoseWeightClicked()
}
