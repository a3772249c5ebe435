/*
 * Turns a blood-pressure tap into a zero-argument callback that only forwards to the view model's
 * handler.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.screens

import com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.heart.HeartViewModel

class PulsePageBloodPressureClick(
    private val viewModel: HeartViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.onBloodPressureClicked()
    }
}
