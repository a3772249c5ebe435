/*
 * Contract for the goal-plan screen: the view reports plan picks, cancel and save, and gets
 * WeightGoalPlansState updates and WeightGoalPlanEvent navigation.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalplan

import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.WeightIntroViewModel
import com.syraren.healbesdk.models.healthdata.GoalPlan

abstract class WeightGoalPlanViewModel(initialState: WeightGoalPlansState) :
    WeightIntroViewModel<WeightGoalPlansState, WeightGoalPlanEvent>(initialState) {
    abstract fun onSelectPlan(plan: GoalPlan)
    abstract fun onCancelClicked()
    abstract fun onSavePlanClicked()
}
