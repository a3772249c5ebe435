/*
 * Click handler you can call like a function; each call forwards to the view model's
 * onBackClicked.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.screens

import com.syraren.healbegobe.ui.graph.compose.stress.viewmodel.StressViewModel

class StressBackClickAction(private val viewModel: StressViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onBackClicked()
    }
}
