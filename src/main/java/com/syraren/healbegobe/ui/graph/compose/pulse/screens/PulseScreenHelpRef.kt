/*
 * Turns a help tap into a zero-argument callback that forwards to the view model's help handler.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.screens

import com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.heart.HeartViewModel

class PulseScreenHelpRef(
    private val viewModel: HeartViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.onHelpClicked()
    }
}
