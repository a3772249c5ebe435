/*
 * Immutable snapshot of the add-weight form, changed only by replacing it with copies.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.addweight

import com.syraren.healbegobe.ui.graph.compose.common.base.UiState
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import java.util.Calendar

/**
 * The defaults give an empty form in kilograms with no error, dated at the moment the state is
 * constructed.
 */
data class AddWeightState(
    val weightStr: String = "",
    val weightStStr: String = "",
    val weightLbsStr: String = "",
    val date: Calendar = Calendar.getInstance(),
    val units: WeightUnits = WeightUnits.KG,
    val isError: Boolean = false,
    val errorText: String? = null
): UiState
