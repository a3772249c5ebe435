/*
 * Declares the weight-goal view model, whose state is WeightGoalState, with handlers for slider
 * moves and for the set-goal and cancel buttons.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weightgoal

import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.WeightIntroViewModel

abstract class WeightGoalViewModel(initialState: WeightGoalState) : WeightIntroViewModel<WeightGoalState, WeightGoalEvent>(initialState) {
    abstract fun onProgressSelected(progress: Int)
    abstract fun onSetGoalClicked()
    abstract fun onCancelClicked()
}
