/*
 * Contract for the goal history screen model, whose only user action is going back; all other
 * output arrives as state.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalhistory

import com.syraren.healbegobe.ui.graph.compose.common.base.BaseViewModelCompose

abstract class WeightGoalHistoryViewModel(
    initialState: WeightGoalHistoryState
) : BaseViewModelCompose<WeightGoalHistoryState, WeightGoalHistoryEvent>(initialState) {

    abstract fun onBackClicked()
}
