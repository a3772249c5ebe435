/*
 * Declares the two one-shot events the goal-reached screen's view model emits.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalreached

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class GoalReachedEvent : Event {
    object SetupNewGoal : GoalReachedEvent()
    object GoBack : GoalReachedEvent()
}
