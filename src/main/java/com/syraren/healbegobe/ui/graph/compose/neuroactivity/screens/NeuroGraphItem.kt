/*
 * Builds the day's graph list item by passing the day data, the drawing holder and the view model
 * to NeuroGraph. It also works out, from the current reading, the last timestamp and whether the
 * live value should be shown.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroViewData
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.NeuroDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.NeuroViewModel
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData

/**
 * Graph item in [NeuroactivityScreen]
 */
@Composable
internal fun NeuroGraphItem(
    day: NeuroDayViewData,
    drawingHolderCompose: NeuroDrawingHolderCompose,
    data: NeuroViewData,
    daysBack: Int,
    viewModel: NeuroViewModel
) {
    // The current value shows only for today and only with a real reading. For example, daysBack 1
    // hides it even when currentNeuro holds data. lastTimestamp always comes from the current
    // reading, whatever day is shown.
    NeuroGraph(
            dayData = day,
            drawingHolder = drawingHolderCompose,
            lastTimestamp = data.currentNeuro.timestampEnd,
            sensorState = data.sensorState,
            isCurrentValueVisible = daysBack == 0 && data.currentNeuro != NeuroData.EMPTY,
            viewModel = viewModel
    )
}
