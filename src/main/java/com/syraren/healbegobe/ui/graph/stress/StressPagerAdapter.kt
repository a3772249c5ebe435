/*
 * Pages one stress graph per day, with the oldest day at position 0 and today at the last
 * position. The latest StressViewData is kept in data. update replaces it and pushes it to every
 * attached page. populateHolder fills newly created pages from the same stored value.
 */
package com.syraren.healbegobe.ui.graph.stress

import android.view.ViewGroup
import com.syraren.healbegobe.databinding.PagerItemGraphBinding
import com.syraren.healbegobe.presentation.viewmodel.graph.StressViewData
import com.syraren.healbegobe.ui.graph.common.GraphAdapter
import com.syraren.healbegobe.ui.graph.common.GraphViewHolder
import com.syraren.healbegobe.ui.common.formatter.formatDateForDayTab

class StressPagerAdapter(
    collection: ViewGroup,
    private val stressDrawingHolder: StressDrawingHolder
) : GraphAdapter<StressViewData>(collection) {

    /**
     * Starts as empty data sized by count, so pages created before the first update still have
     * something to render.
     */
    private var data = StressViewData.empty(count)

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles count down in the same way as createViewHolder's daysBack, so the last position
        // is labelled with the most recent day.
        return collection.context.formatDateForDayTab(dayRepresent - 1 - position)
    }

    fun update(stressViewData: StressViewData) {
        data = stressViewData
        for (i in 0 until collection.childCount) {
            val view = collection.getChildAt(i)
            // Every child view of collection must carry its StressViewHolder as its tag, or this
            // cast throws.
            val viewHolder = view.tag as StressViewHolder
            viewHolder.update(data)
        }
    }

    override fun populateHolder(holder: GraphViewHolder<StressViewData>) {
        (holder as StressViewHolder).update(data)
    }

    override fun createViewHolder(position: Int, binding: PagerItemGraphBinding): GraphViewHolder<StressViewData> {
        // For example, with count 7, position 0 gets daysBack 6 and position 6 gets daysBack 0
        // (today).
        return StressViewHolder(count - position - 1, binding, this, stressDrawingHolder)
    }
}
