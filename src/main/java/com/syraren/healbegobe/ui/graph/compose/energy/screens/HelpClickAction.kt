/*
 * Turns the view model into a plain no-argument callback, so each call forwards to onHelpClicked.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.energy.EnergyViewModel

internal class HelpClickAction(private val viewModel: EnergyViewModel): () -> Unit {
    override fun invoke() {
        viewModel.onHelpClicked()
    }
}
