/*
 * Turns a back tap into a zero-argument callback that forwards to the view model's back handler.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.screens

import com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.heart.HeartViewModel

class PulseScreenBackRef(
    private val viewModel: HeartViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.onBackClicked()
    }
}
