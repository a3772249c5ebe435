/*
 * Adapts the view model to a no-argument callback that forwards to onNewGoalClicked.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main.WeightMainViewModel

class NewGoalClick(
    private val viewModel: WeightMainViewModel
): (() -> Unit) {
    override fun invoke() {
        viewModel.onNewGoalClicked()
    }
}
