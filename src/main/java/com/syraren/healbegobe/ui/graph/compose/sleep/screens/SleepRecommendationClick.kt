/*
 * Adapts the view model's recommendations handler into a no-argument function that forwards each
 * invocation unchanged.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep.SleepViewModel

class SleepRecommendationClick(private val viewModel: SleepViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onRecommendationsClicked()
    }
}
