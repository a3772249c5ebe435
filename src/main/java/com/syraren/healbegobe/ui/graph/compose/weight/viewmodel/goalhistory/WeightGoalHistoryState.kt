/*
 * Goal history screen state: the goals to display and the weight units to show them in. It starts
 * empty, in kilograms.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalhistory

import com.syraren.healbegobe.ui.graph.compose.common.base.UiState
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeightGoal

data class WeightGoalHistoryState(
    val goals: List<HDWeightGoal> = emptyList(),
    val units: WeightUnits = WeightUnits.KG
): UiState
