/*
 * Adapts the view model to a no-argument callback. Each call forwards once to onBackClicked.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main.WeightMainViewModel

class BackClick(
    private val viewModel: WeightMainViewModel
): (() -> Unit) {
    override fun invoke() {
        viewModel.onBackClicked()
    }
}
