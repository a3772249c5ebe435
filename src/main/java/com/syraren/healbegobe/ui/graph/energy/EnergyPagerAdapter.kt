/*
 * Pager adapter for the energy graphs that keeps the latest EnergyViewData and hands it to each
 * page's holder. All holders share one EnergyDrawingHolder.
 */
package com.syraren.healbegobe.ui.graph.energy

import android.view.ViewGroup
import androidx.core.view.children
import com.syraren.healbegobe.databinding.PagerItemGraphBinding
import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyViewData
import com.syraren.healbegobe.ui.graph.common.GraphAdapter
import com.syraren.healbegobe.ui.graph.common.GraphViewHolder
import com.syraren.healbegobe.ui.common.formatter.formatDateForDayTab

class EnergyPagerAdapter(collection: ViewGroup,
                         private val energyDrawingHolder: EnergyDrawingHolder) :
    GraphAdapter<EnergyViewData>(collection) {

    /**
     * Built from count, so pages populated before the first update still get data to show.
     */
    private var data: EnergyViewData = EnergyViewData.empty(count)

    override fun getPageTitle(position: Int): CharSequence {
        val context = collection.context
        // Titles count down by position: with dayRepresent of 7, position 0 formats day 6 and
        // position 6 formats day 0.
        return context.formatDateForDayTab(dayRepresent - 1 - position)
    }

    fun update(energyViewData: EnergyViewData) {
        this.data = energyViewData

        // Each child view's tag must hold an EnergyViewHolder for this cast to succeed.
        collection.children.forEach {
            (it.tag as EnergyViewHolder).update(this.data)
        }
    }

    override fun populateHolder(viewHolder: GraphViewHolder<EnergyViewData>) {
        (viewHolder as EnergyViewHolder).update(data)
    }

    override fun createViewHolder(position: Int, binding: PagerItemGraphBinding): GraphViewHolder<EnergyViewData> {
        // The holder index reverses the position: with count 7, position 0 gets index 6.
        return EnergyViewHolder(count - position - 1, binding, this, energyDrawingHolder)
    }
}
