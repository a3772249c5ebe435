/*
 * Adapts the view model's help-click handler into a no-argument function that forwards each
 * invocation.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep.SleepViewModel

class SleepHelpClick(private val viewModel: SleepViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onHelpClicked()
    }
}
