/*
 * UI state pairing neuro view data, which defaults to seven empty entries, with a refresh flag.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity

import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroViewData
import com.syraren.healbegobe.ui.graph.compose.common.base.UiState

data class NeuroScreenState(
    val viewData: NeuroViewData = NeuroViewData.empty(7),
    val refresh: Boolean = false,
) : UiState
