/*
 * Goal-reached screen state: the latest weight goal, null until loaded, and the user's weight
 * units, kilograms by default.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalreached

import com.syraren.healbegobe.ui.graph.compose.common.base.UiState
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeightGoal

data class GoalReachedState(
    val goal: HDWeightGoal? = null,
    val units: WeightUnits = WeightUnits.KG,
) : UiState
