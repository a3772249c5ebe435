/*
 * Puts the balance card for a single day into a lazy list. It passes the held EnergyDayViewData
 * straight to BalanceCard and does not read the LazyItemScope.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyDayViewData

private class EnergyBalanceItem(
    private val thisDay: EnergyDayViewData
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        BalanceCard(thisDay)
    }
}
