/*
 * Holds one day's energy data and draws it with ActivitiesCard, but only when called from inside a
 * lazy list item scope.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyDayViewData

internal class ActivitiesCardItem(
    private val thisDay: EnergyDayViewData,
) {
    @Composable
    fun LazyItemScope.Content() {
        ActivitiesCard(thisDay)
    }
}
