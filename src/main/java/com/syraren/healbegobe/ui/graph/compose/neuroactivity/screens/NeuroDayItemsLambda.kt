/*
 * Adds one day's rows to a lazy column: a graph row, a states row and a maximum-level row, in that
 * order. A current-level row is added before them when daysBack is 0. NeuroDayListLambda binds it
 * to a list scope and passes it to NeuroViewData.day as the per-day callback.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import androidx.compose.foundation.lazy.LazyListScope
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroViewData
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.NeuroDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.NeuroViewModel

internal class NeuroDayItemsLambda(
    private val daysBack: Int,
    private val lazyColumn: LazyListScope,
    private val data: NeuroViewData,
    private val drawingHolderCompose: NeuroDrawingHolderCompose,
    private val viewModel: NeuroViewModel
) : Function1<NeuroDayViewData, Unit> {

    /**
     * Each call appends new rows. Nothing records earlier calls, so two calls for the same scope
     * add the rows twice.
     */
    override fun invoke(day: NeuroDayViewData) {
        // The CurrentNeuroLevelItem row is added only for the current day (daysBack 0), so only that day
        // gets this extra top row.
        if (daysBack == 0) {
            lazyColumn.item { CurrentNeuroLevelItem(data = data) }
        }
        // Only the graph row gets daysBack, the shared data, the drawing holder and the view
        // model; the rows below it are built from the day alone.
        lazyColumn.item {
            NeuroGraphItem(
                day = day,
                drawingHolderCompose = drawingHolderCompose,
                daysBack = daysBack,
                data = data,
                viewModel = viewModel
            )
        }

        lazyColumn.item {
            NeuroStatesItem(critsStates = day)
        }
        lazyColumn.item {
            MaxNeuroLevelItem(day = day)
        }
    }
}
