/*
 * Binds one Weight to the view model as an edit callback.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main.WeightMainViewModel

class EditWeightClick(
    private val viewModel: WeightMainViewModel,
    private val weight: Weight
): (Weight) -> Unit {

    /**
     * The argument is not used. The weight captured at construction is the one passed to
     * onEditWeightClicked.
     */
    override fun invoke(it: Weight) {
        viewModel.onEditWeightClicked(weight)
    }
}
