/*
 * Data class holding everything the weight screen renders; every field has a default, so
 * WeightState() describes an empty screen in kilograms.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main

import com.syraren.healbegobe.presentation.viewmodel.graph.WeightGoal
import com.syraren.healbegobe.ui.common.tools.weight.WeightBanner
import com.syraren.healbegobe.ui.graph.compose.common.base.UiState
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal

data class WeightState(
    val weightUnits: WeightUnits = WeightUnits.KG,
    val userWeight: Double = 0.0,
    val lastWeights: List<HDWeight> = emptyList(),
    val graphWeights: List<HDWeight> = emptyList(),
    val isAddingGoalDisable: Boolean = false,
    val isShowWeightHistory: Boolean = false,
    val startTime: Long = 0,
    val endTime: Long = 0,
    val weightGoal: HDWeightGoal = WeightGoal.EMPTY,
    val showGoalsHistory: Boolean = false,
    val banners: List<WeightBanner> = emptyList(),
    val isRefreshing: Boolean = false,
): UiState
