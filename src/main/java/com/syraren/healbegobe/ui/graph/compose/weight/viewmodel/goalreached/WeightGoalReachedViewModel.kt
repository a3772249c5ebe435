/*
 * Contract for the goal-reached screen's view model, binding its state and event types to its two
 * user actions.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalreached

import com.syraren.healbegobe.ui.graph.compose.common.base.BaseViewModelCompose

abstract class WeightGoalReachedViewModel(initialState: GoalReachedState) : BaseViewModelCompose<GoalReachedState, GoalReachedEvent>(initialState) {
    abstract fun onSetupNewGoal()
    abstract fun onBack()
}
