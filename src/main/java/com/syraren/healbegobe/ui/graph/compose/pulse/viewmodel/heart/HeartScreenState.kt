/*
 * Heart screen UI state: starts with HeartViewData.empty(7) and refresh false until the first
 * combined data arrives.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.heart

import com.syraren.healbegobe.presentation.viewmodel.graph.HeartViewData
import com.syraren.healbegobe.ui.graph.compose.common.base.UiState

data class HeartScreenState(
    val viewData: HeartViewData = HeartViewData.empty(7),
    val refresh: Boolean = false,
) : UiState
