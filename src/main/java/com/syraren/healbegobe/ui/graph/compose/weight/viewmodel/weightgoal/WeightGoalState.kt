/*
 * Holds the rendered state of the weight-goal slider: units, selected weight, starting position,
 * slider length and the recommended range. Everything is zero and KG until initialization fills it
 * in.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weightgoal

import com.syraren.healbegobe.ui.graph.compose.common.base.UiState
import com.syraren.healbesdk.business_api.user.data.WeightUnits

data class WeightGoalState(
    val weightUnits: WeightUnits = WeightUnits.KG,
    val selectedWeight: Double = 0.0,
    val initialProgress: Int = 0,
    val recommendedTopWeight: Double = 0.0,
    val recommendedBottomWeight: Double = 0.0,
    val maxProgress: Int = 0
) : UiState
