/*
 * Pairs one day's data with the whole screen's view data, so StepsCard can show that day in the
 * shared distanceUnits inside a lazy list item.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyViewData

internal class StepsCardItem(
    private val thisDay: EnergyDayViewData,
    private val data: EnergyViewData,
) {
    @Composable
    fun LazyItemScope.Content() {
        StepsCard(thisDay, data.distanceUnits)
    }
}
