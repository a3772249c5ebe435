/*
 * Adapts the view model to a no-argument callback that forwards to onGoalHistoryClicked.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main.WeightMainViewModel

class GoalHistoryClick(
    private val viewModel: WeightMainViewModel
): (() -> Unit) {
    override fun invoke() {
        viewModel.onGoalHistoryClicked()
    }
}
