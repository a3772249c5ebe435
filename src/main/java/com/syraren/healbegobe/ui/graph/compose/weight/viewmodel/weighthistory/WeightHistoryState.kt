/*
 * Immutable screen state: weights grouped under section titles, plus the unit to show them in; it
 * starts as an empty map in kilograms.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weighthistory

import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.ui.graph.compose.common.base.UiState
import com.syraren.healbesdk.business_api.user.data.WeightUnits

data class WeightHistoryState(
        val weightSections: Map<String, List<Weight>> = emptyMap(),
        val weightUnits: WeightUnits = WeightUnits.KG
) : UiState
