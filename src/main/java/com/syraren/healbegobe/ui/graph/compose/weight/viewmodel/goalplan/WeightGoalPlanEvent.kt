/*
 * Navigation events the goal-plan view model sends: to main, cancel, back to goal entry, or on to
 * the start screen carrying the saved goal.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalplan

import com.syraren.healbegobe.main.userdata.storage.entity.WeightIntroEntity
import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class WeightGoalPlanEvent : Event {
    object GoToMain : WeightGoalPlanEvent()
    object Cancel : WeightGoalPlanEvent()
    object ToGoal : WeightGoalPlanEvent()
    class GoToStartLoseWeight(val goal: WeightIntroEntity.GoalData) : WeightGoalPlanEvent()
}
