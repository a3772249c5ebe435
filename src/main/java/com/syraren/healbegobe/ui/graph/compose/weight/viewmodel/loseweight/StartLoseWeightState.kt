/*
 * Start-lose-weight screen state, carrying only the user's weight units, kilograms until loaded.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.loseweight

import com.syraren.healbegobe.ui.graph.compose.common.base.UiState
import com.syraren.healbesdk.business_api.user.data.WeightUnits

data class StartLoseWeightState(
    val weightUnits: WeightUnits = WeightUnits.KG,
) : UiState
