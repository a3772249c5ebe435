/*
 * Pager adapter for the heart graph pages. It keeps the latest HeartViewData and CurrentHeartData
 * so that pages created later are filled with them in populateHolder, while update and
 * updateCurrent push new values into pages already on screen.
 */
package com.syraren.healbegobe.ui.graph.pulse

import android.view.ViewGroup
import com.syraren.healbegobe.databinding.PagerItemGraphBinding
import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbegobe.presentation.viewmodel.graph.CurrentHeartData
import com.syraren.healbegobe.presentation.viewmodel.graph.HeartViewData
import com.syraren.healbegobe.ui.graph.common.GraphAdapter
import com.syraren.healbegobe.ui.graph.common.GraphViewHolder
import com.syraren.healbesdk.business_api.tasks.entity.HeartRate
import com.syraren.healbegobe.ui.common.formatter.formatDateForDayTab

class HeartPagerAdapter(
    collection: ViewGroup,
    private val heartDrawingHolder: HeartDrawingHolder
) : GraphAdapter<HeartViewData>(collection) {
    private var data = HeartViewData.empty(count)
    private var currentHeartData = CurrentHeartData(
        sensorState = SensorStateViewModel.EMPTY,
        heartRate = HeartRate.EMPTY,
    )

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles run in reverse of page position: with a dayRepresent of 7, position 0 passes 6
        // and position 6 passes 0.
        return collection.context.formatDateForDayTab(dayRepresent - 1 - position)
    }

    fun update(heartViewData: HeartViewData) {
        this.data = heartViewData
        // Every child of the collection must carry a HeartViewHolder as its tag, or the cast
        // throws.
        for (i in 0 until collection.childCount) {
            (collection.getChildAt(i).tag as HeartViewHolder)
                .update(this.data)
        }
    }

    fun updateCurrent(data: CurrentHeartData) {
        currentHeartData = data
        (holderAtPosition(count - 1) as? HeartViewHolder)
            ?.initCurrent(data)
    }

    override fun populateHolder(viewHolder: GraphViewHolder<HeartViewData>) {
        with(viewHolder as HeartViewHolder) {
            update(data)
            if (daysBack == 0)
                initCurrent(currentHeartData)
        }
    }

    override fun createViewHolder(
        position: Int,
        binding: PagerItemGraphBinding
    ): GraphViewHolder<HeartViewData> {
        return HeartViewHolder(
            position = count - position - 1,
            binding = binding,
            adapter = this,
            drawingHolder = heartDrawingHolder
        )
    }
}
