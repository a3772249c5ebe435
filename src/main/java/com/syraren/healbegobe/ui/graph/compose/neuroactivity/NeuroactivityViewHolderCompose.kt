/*
 * Binds one pager page of the neuroactivity graph, keeping the page's days-back index and a
 * drawing holder that update passes on to the screen.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity

import androidx.compose.ui.platform.ComposeView
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroViewData
import com.syraren.healbegobe.ui.graph.compose.common.GraphViewHolderCompose
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens.NeuroactivityScreen

class NeuroactivityViewHolderCompose(
    daysBack: Int,
    composeView: ComposeView,
    adapter: NeuroPagerAdapterCompose,
    val drawingHolder: NeuroDrawingHolderCompose
) : GraphViewHolderCompose<NeuroViewData>(daysBack, composeView, adapter) {

    /**
     * Each call replaces the view's composition with a new screen for the given data and returns
     * the same ComposeView instance.
     */
    fun update(neuroViewData: NeuroViewData): ComposeView {
        composeView.setContent {
            NeuroactivityScreen(data = neuroViewData, daysBack = daysBack, drawingHolderCompose = drawingHolder)
        }
        return composeView
    }
}
