/*
 * Plan durations in seconds, zero until loaded, plus the single unit used to display all three.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalplan

import com.syraren.healbegobe.ui.common.formatter.PeriodUnits
import com.syraren.healbegobe.ui.graph.compose.common.base.UiState

data class WeightGoalPlansState(
    val lazyDuration: Long = 0,
    val comfortableDuration: Long = 0,
    val extremeDuration: Long = 0,
    val periodUnits: PeriodUnits = PeriodUnits.DAYS,
) : UiState
