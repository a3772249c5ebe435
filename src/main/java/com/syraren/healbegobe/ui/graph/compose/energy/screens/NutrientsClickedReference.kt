/*
 * Turns a days-back index into a call to onNutrientsClicked on the view model, so it can be used
 * as a plain click callback.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.energy.EnergyViewModel

private class NutrientsClickedReference(private val viewModel: EnergyViewModel) : (Int) -> Unit {
    override fun invoke(daysBack: Int) {
        viewModel.onNutrientsClicked(daysBack)
    }
}
