/*
 * Puts the energy graph for one day into a lazy list. It combines that day's data with week-level
 * values from EnergyViewData and passes them, along with the drawing holder, the view model and
 * the pager state, to EnergyGraph.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.google.accompanist.pager.PagerState
import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyViewData
import com.syraren.healbegobe.ui.graph.compose.energy.EnergyDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.energy.EnergyViewModel

private class EnergyGraphItem(
    private val thisDay: EnergyDayViewData,
    private val drawingHolder: EnergyDrawingHolderCompose,
    private val viewData: EnergyViewData,
    private val viewModel: EnergyViewModel,
    private val pagerState: PagerState
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        val sensorState: SensorStateViewModel = viewData.sensorState
        // weeklyMin and weeklyMax come from the week-wide view data rather than from thisDay, so
        // every day's graph built from the same viewData gets the same vertical bounds.
        // lastTimestamp and the sensor state are also shared across days.
        EnergyGraph(
            thisDay,
            drawingHolder,
            viewData.weeklyMin,
            viewData.weeklyMax,
            viewData.lastTimestamp,
            sensorState,
            viewModel,
            pagerState
        )
    }
}
