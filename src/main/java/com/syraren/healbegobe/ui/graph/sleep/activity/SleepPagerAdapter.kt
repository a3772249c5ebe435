/*
 * Shows one graph page per position and keeps every page on the same shared SleepViewData, which
 * starts as an empty value sized to count. Calling update replaces that data and pushes it
 * straight into the pages already attached, while populateHolder hands it to each holder as it is
 * filled. Page titles and holder indexes both run in reverse of position.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.view.ViewGroup

import com.syraren.healbegobe.databinding.PagerItemGraphBinding
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepViewData
import com.syraren.healbegobe.ui.graph.common.GraphAdapter
import com.syraren.healbegobe.ui.graph.common.GraphViewHolder
import com.syraren.healbegobe.ui.common.formatter.formatDateForDayTab

class SleepPagerAdapter(collection: ViewGroup,
                        private val sleepDrawingHolder: SleepDrawingHolder
) : GraphAdapter<SleepViewData>(collection) {

    /**
     * Each page reads this single shared value; update is the only place that replaces it.
     */
    private var data: SleepViewData = SleepViewData.empty(count)

    /**
     * The day offset counts back from dayRepresent: with dayRepresent 7, position 0 gives 6 and
     * position 6 gives 0.
     */
    override fun getPageTitle(position: Int): CharSequence =
            collection.context.formatDateForDayTab(dayRepresent - 1 - position)

    fun update(sleepViewData: SleepViewData) {
        data = sleepViewData
        // This is the number of attached page views, not the adapter's count, so pages that are
        // not attached get the new data later through populateHolder.
        val count = collection.childCount
        for (index in 0 until count) {
            // Every attached child must carry its SleepViewHolder as its tag for this cast to
            // hold.
            val tag = collection.getChildAt(index).tag
            (tag as SleepViewHolder).update(data)
        }
    }

    override fun populateHolder(viewHolder: GraphViewHolder<SleepViewData>) {
        (viewHolder as SleepViewHolder).update(data)
    }

    /**
     * Holder indexes are reversed: with count 7, position 0 gets index 6 and position 6 gets index
     * 0.
     */
    override fun createViewHolder(position: Int, binding: PagerItemGraphBinding): GraphViewHolder<SleepViewData> =
            SleepViewHolder(count - position - 1, binding, this, sleepDrawingHolder)

}
