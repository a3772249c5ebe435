/*
 * Sleep screen state: view data that starts as SleepViewData.empty(7), and a refresh flag that
 * defaults to false.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep

import com.syraren.healbegobe.presentation.viewmodel.graph.SleepViewData
import com.syraren.healbegobe.ui.graph.compose.common.base.UiState

data class SleepState(
    val viewData: SleepViewData = SleepViewData.empty(7),
    val refresh: Boolean = false
) : UiState
