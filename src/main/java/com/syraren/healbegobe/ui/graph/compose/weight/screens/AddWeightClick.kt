/*
 * Wraps the view model as a no-argument click callback that forwards to onAddWeightClicked.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main.WeightMainViewModel

class AddWeightClick(
    private val viewModel: WeightMainViewModel
): (() -> Unit) {
    override fun invoke() {
        viewModel.onAddWeightClicked()
    }
}
