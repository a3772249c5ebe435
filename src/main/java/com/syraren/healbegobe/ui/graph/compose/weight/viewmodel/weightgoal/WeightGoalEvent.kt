/*
 * Lists the events the weight-goal screen emits: goal saved or goal cancelled.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weightgoal

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class WeightGoalEvent : Event {
    object GoalSelected : WeightGoalEvent()
    object Cancel : WeightGoalEvent()
}
