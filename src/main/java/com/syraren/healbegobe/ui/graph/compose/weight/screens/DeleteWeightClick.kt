/*
 * Adapts the view model to a callback that takes a Weight, so the caller supplies the entry to
 * delete.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main.WeightMainViewModel

class DeleteWeightClick(
    private val viewModel: WeightMainViewModel
): (Weight) -> Unit {
    /**
     * The received Weight is forwarded unchanged to onDeleteWeightClicked.
     */
    override fun invoke(it: Weight) {
        viewModel.onDeleteWeightClicked(it)
    }
}
