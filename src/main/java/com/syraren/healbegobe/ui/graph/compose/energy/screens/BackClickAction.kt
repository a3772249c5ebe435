/*
 * Turns the view model into a plain no-argument callback, so each call forwards to onBackClicked.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.energy.EnergyViewModel

internal class BackClickAction(private val viewModel: EnergyViewModel): () -> Unit {
    override fun invoke() {
        viewModel.onBackClicked()
    }
}
