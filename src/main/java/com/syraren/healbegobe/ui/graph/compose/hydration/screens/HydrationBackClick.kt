/*
 * Wraps the view model's back handler as a no-argument function object that can be passed wherever
 * a callback is expected.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration.screens

import com.syraren.healbegobe.ui.graph.compose.hydration.viewmodel.HydrationViewModel

private class HydrationBackClick(private val viewModel: HydrationViewModel) : Function0<Unit> {
    override operator fun invoke() {
        viewModel.onBackClicked()
    }
}
