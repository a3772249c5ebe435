/*
 * Builds the neuro activity list content for one day offset. The neuroActivityItems extension
 * wraps its arguments in NeuroDayListLambda and runs it on the receiving LazyListScope. That
 * lambda passes data.day the offset and a NeuroDayItemsLambda bound to the same scope, so how rows
 * get added depends on how day uses that callback.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import androidx.compose.foundation.lazy.LazyListScope
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroViewData
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.NeuroDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.NeuroViewModel

internal class NeuroDayListLambda(
    private val data: NeuroViewData,
    private val daysBack: Int,
    private val drawingHolderCompose: NeuroDrawingHolderCompose,
    private val viewModel: NeuroViewModel
) : Function1<LazyListScope, Unit> {

    override fun invoke(lazyColumn: LazyListScope) {
        data.day(
            daysBack,
            NeuroDayItemsLambda(daysBack, lazyColumn, data, drawingHolderCompose, viewModel)
        )
    }
}

/**
 * Creates the lambda and invokes it at once, with this scope as the list to fill.
 */
internal fun LazyListScope.neuroActivityItems(
    data: NeuroViewData,
    daysBack: Int,
    drawingHolderCompose: NeuroDrawingHolderCompose,
    viewModel: NeuroViewModel
) = NeuroDayListLambda(data, daysBack, drawingHolderCompose, viewModel).invoke(this)
