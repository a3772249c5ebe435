/*
 * Feeds hydration view data to the pages of a day graph pager that all share one
 * HydrationDrawingHolder. update stores the latest data and pushes it to every page already built.
 * populateHolder gives newly created pages the stored data, so pages built later still see it.
 * Page positions run opposite to the index each holder receives.
 */
package com.syraren.healbegobe.ui.graph.hydration

import android.view.ViewGroup
import com.syraren.healbegobe.databinding.PagerItemGraphBinding
import com.syraren.healbegobe.presentation.viewmodel.graph.HydrationViewData
import com.syraren.healbegobe.ui.graph.common.GraphAdapter
import com.syraren.healbegobe.ui.graph.common.GraphViewHolder
import com.syraren.healbegobe.ui.common.formatter.formatDateForDayTab

class HydrationPagerAdapter(
    collection: ViewGroup,
    private val hydrationDrawingHolder: HydrationDrawingHolder
) : GraphAdapter<HydrationViewData>(collection) {

    private var data: HydrationViewData = HydrationViewData.empty(count)

    override fun getPageTitle(position: Int): CharSequence {
        val context = collection.context
        return context.formatDateForDayTab(dayRepresent - 1 - position)
    }

    fun update(hydrationData: HydrationViewData) {
        data = hydrationData
        // Every child's tag must be a HydrationViewHolder, or the cast throws.
        for (i in 0 until collection.childCount)
            (collection.getChildAt(i).tag as HydrationViewHolder).update(data)
    }

    override fun populateHolder(viewHolder: GraphViewHolder<HydrationViewData>) {
        (viewHolder as HydrationViewHolder).update(data)
    }

    override fun createViewHolder(position: Int, binding: PagerItemGraphBinding): GraphViewHolder<HydrationViewData> {
        // Example: with count 7, position 0 gets index 6 and position 6 gets index 0.
        return HydrationViewHolder(count - position - 1, binding, this, hydrationDrawingHolder)
    }
}
