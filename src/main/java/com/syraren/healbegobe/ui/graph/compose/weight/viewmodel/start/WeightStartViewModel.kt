/*
 * Base for the weight start view model: its UI state is an empty state and its events are
 * WeightStartEvent values.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.start

import com.syraren.healbegobe.ui.graph.compose.common.base.BaseViewModelCompose
import com.syraren.healbegobe.ui.graph.compose.common.base.EmptyUiState
import com.syraren.healbegobe.ui.graph.compose.common.base.UiState

abstract class WeightStartViewModel : BaseViewModelCompose<UiState, WeightStartEvent>(EmptyUiState())
