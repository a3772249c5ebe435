/*
 * Keeps one day's energy data and, when called inside a lazy list item scope, draws it with
 * BurnedCard.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyDayViewData

internal class BurnedCardItem(
    private val thisDay: EnergyDayViewData,
) {
    @Composable
    fun LazyItemScope.Content() {
        BurnedCard(thisDay)
    }
}
