/*
 * Works like a plain lambda: invoking this function object forwards the help tap to the view
 * model.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration.screens

import com.syraren.healbegobe.ui.graph.compose.hydration.viewmodel.HydrationViewModel

private class HydrationHelpClick(private val viewModel: HydrationViewModel) : () -> Unit {
    override operator fun invoke() {
        viewModel.onHelpClicked()
    }
}
