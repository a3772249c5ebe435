/*
 * Screen state for weight actualization: the raw input strings for each field, the chosen units
 * and the current error. It defaults to empty strings, kilograms and no error.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.actualization

import com.syraren.healbegobe.ui.graph.compose.common.base.UiState
import com.syraren.healbesdk.business_api.user.data.WeightUnits

data class WeightActualizationState(
    val weightStr: String = "",
    val weightStStr: String = "",
    val weightLbsStr: String = "",
    val units: WeightUnits = WeightUnits.KG,
    val isError: Boolean = false,
    val errorText: String? = null,
) : UiState
