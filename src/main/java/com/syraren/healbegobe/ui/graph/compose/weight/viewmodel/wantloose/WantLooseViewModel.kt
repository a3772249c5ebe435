/*
 * Declares the view model contract for the want-to-lose screen, which has no UI state and one
 * action for each of its two buttons.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.wantloose

import com.syraren.healbegobe.ui.graph.compose.common.base.EmptyUiState
import com.syraren.healbegobe.ui.graph.compose.common.base.UiState
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.WeightIntroViewModel

abstract class WantLooseViewModel : WeightIntroViewModel<UiState, WantLoseEvent>(EmptyUiState()) {
    abstract fun onWantLooseClicked()
    abstract fun onSkipClicked()
}
