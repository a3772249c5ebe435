/*
 * Draws one day's data with IntakeCard inside a lazy list item and wires the card's callback to
 * the view model.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyDayViewData
import com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.energy.EnergyViewModel

internal class IntakeCardItem(
    private val thisDay: EnergyDayViewData,
    private val viewModel: EnergyViewModel
) {
    @Composable
    fun LazyItemScope.Content() {
        // The bound reference keeps the view model as receiver and accepts the daysBack Int that
        // onNutrientsClicked declares.
        IntakeCard(thisDay, viewModel::onNutrientsClicked)
    }
}
