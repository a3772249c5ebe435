package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroViewData
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.NeuroDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.NeuroViewModel
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData

/**
 * Graph item in [NeuroactivityScreen]
 */
private class NeuroGraphItem(
    val day: NeuroDayViewData,
    val drawingHolder: NeuroDrawingHolderCompose,
    val viewData: NeuroViewData,
    val daysBack: Int,
    val viewModel: NeuroViewModel
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Every day's graph ends at the current reading's timestampEnd. The last label shows only
        // for today (daysBack 0) and only when a current reading exists; NeuroData.EMPTY hides it.
        NeuroGraph(
                dayData = day,
                drawingHolder = drawingHolder,
                lastGraphPointTimestamp = viewData.currentNeuro.timestampEnd,
                sensorState = viewData.sensorState,
                isLastLabelVisible = daysBack == 0 && viewData.currentNeuro != NeuroData.EMPTY,
                viewModel = viewModel
        )
    }

}
