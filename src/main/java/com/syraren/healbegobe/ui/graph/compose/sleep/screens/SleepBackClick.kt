/*
 * Adapts the view model's back-click handler into a no-argument function that forwards each call.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep.SleepViewModel

class SleepBackClick(private val viewModel: SleepViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onBackClicked()
    }
}
