/*
 * Pager adapter that holds one NeuroViewData shared by all pages. update swaps in the new data and
 * pushes it to every page currently attached. Pages created later receive the same data through
 * populateHolder.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity

import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView

import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroViewData
import com.syraren.healbegobe.ui.graph.compose.common.GraphAdapterCompose
import com.syraren.healbegobe.ui.graph.compose.common.GraphViewHolderCompose
import com.syraren.healbegobe.ui.common.formatter.formatDateForDayTab

class NeuroPagerAdapterCompose(
    collection: ViewGroup,
    private val neuroactivityDrawingHolder: NeuroDrawingHolderCompose
) : GraphAdapterCompose<NeuroViewData>(collection) {

    private var data: NeuroViewData = NeuroViewData.empty(count)

    override fun getPageTitle(position: Int): CharSequence {
        // Counts backward from the first tab: position 0 gives 6 and position 6 gives 0.
        return collection.context.formatDateForDayTab(6 - position)
    }

    fun update(neuroViewData: NeuroViewData) {
        this.data = neuroViewData
        // Only attached children are visited, and each child's tag must be a
        // NeuroactivityViewHolderCompose or the cast throws.
        for (index in (0 until collection.childCount)) {
            (collection.getChildAt(index).tag as NeuroactivityViewHolderCompose).update(
                this.data
            )
        }
    }

    override fun populateHolder(viewHolder: GraphViewHolderCompose<NeuroViewData>) {
        (viewHolder as NeuroactivityViewHolderCompose).update(data)
    }

    override fun createViewHolder(
        position: Int,
        composeView: ComposeView
    ): GraphViewHolderCompose<NeuroViewData> =
        NeuroactivityViewHolderCompose(
            count - position - 1,
            composeView,
            this,
            neuroactivityDrawingHolder,
        )
}
