/*
 * Renders one day of a stress page. update selects the payload's entry for this holder's daysBack.
 * It then shows either the no-data card or the content: the chart, a level strip, the summary
 * table, the current-state block and accumulated minutes. initCurrent stores sensorState and
 * stressState, and needShowCurrent reads them. The divider check therefore has to run after
 * initCurrent.
 */
package com.syraren.healbegobe.ui.graph.stress

import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.PagerFragmentStressBinding
import com.syraren.healbegobe.databinding.PagerItemGraphBinding
import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbegobe.presentation.viewmodel.graph.PercentedDuration
import com.syraren.healbegobe.presentation.viewmodel.graph.StressSummaryData
import com.syraren.healbegobe.presentation.viewmodel.graph.StressViewData
import com.syraren.healbegobe.ui.common.NoDataDescription
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.graph.common.GraphViewHolder
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbegobe.ui.common.formatter.formatTime
import com.syraren.healbegobe.ui.common.formatter.minutesSpannable
import com.syraren.healbegobe.ui.common.formatter.getStressLevelString
import com.syraren.healbegobe.ui.common.formatter.stressLevel

class StressViewHolder(
    position: Int,
    binding: PagerItemGraphBinding,
    adapter: StressPagerAdapter,
    drawingHolder: StressDrawingHolder
) : GraphViewHolder<StressViewData>(position, binding, adapter, drawingHolder) {

    /**
     * Inflates the stress layout into the shared graph item, using the stress accent colour and
     * background, and binds its views once per holder.
     */
    private val fragmentStressBinding =
        PagerFragmentStressBinding.bind(
            inflate(
                R.layout.pager_fragment_stress,
                R.color.secondary_stress_orange,
                R.drawable.background_horizontal_stress
            )
        )

    /**
     * Null until the first day with content reaches initCurrent. Until then, needShowCurrent
     * returns false.
     */
    private var sensorState: SensorStateViewModel? = null
    private var stressState: StressState? = null

    fun update(payload: StressViewData) = payload.day(daysBack) { day ->
        val visibleDay = day.dailyCount > 0 &&
                day.stressSummary is StressSummaryData
        fragmentStressBinding.noDataCard.root.gone(visibleDay)
        fragmentStressBinding.content.gone(!visibleDay)
        if (!visibleDay) {
            // If this returns null, the card keeps the title and text it showed for the previous
            // data.
            NoDataDescription.forCalculatingDay(
                binding.root.context,
                day.stressData.size,
                day.daysBack,
                payload.stressDataMaxTimestamp,
                payload.sensorState,
                // true while every sample of the day is still being calculated
                { day.stressData.all { it.calculating } }
            )?.also {
                fragmentStressBinding.noDataCard.noDataTitle.setText(it.title)
                fragmentStressBinding.noDataCard.noDataText.setText(it.description)
            }
            binding.graph.drawable = drawingHolder.noData
        } else {
            // The base class holds the drawing holder under its general type. The adapter always
            // passes a StressDrawingHolder, so these casts succeed.
            initGraph((drawingHolder as StressDrawingHolder).getChart(day.daysBack, day.stressData, payload.weeklyMax))
            binding.levels.drawable = (drawingHolder as StressDrawingHolder).createLevels(day.stressData)
            (day.stressSummary as? StressSummaryData)?.also {
                initTable(it)
            }
            initCurrent(payload.sensorState, payload.stressState)
            val accumulated = (day.stressSummary as? StressSummaryData)?.accumulatedMinutes
            initAccumulated(accumulated)
            // Hidden when there are no accumulated minutes and the current block is hidden. For
            // example, a past day with a null total gives 0 and false, so the divider is hidden.
            fragmentStressBinding.divider01.gone((accumulated?.toInt() ?: 0) == 0 && !needShowCurrent())
        }
    }

    private fun initTable(data: StressSummaryData) {
        initStressLevels(data.levels)
        fragmentStressBinding.maxTimeText.text =
            formatTime(binding.root.context, getDate(data.maxState.timestamp))
        fragmentStressBinding.minTimeText.text =
            formatTime(binding.root.context, getDate(data.minState.timestamp))
        fragmentStressBinding.maxValueText.text = stressLevel(data.maxState.value)
        fragmentStressBinding.minTimeHelper.text = stressLevel(data.minState.value)
    }

    private fun initStressLevels(levels: Map<StressState, PercentedDuration>) {
        // An empty map hides the whole levels block instead of showing five blank rows.
        if (levels.isEmpty()) {
            fragmentStressBinding.stressLevels.gone()
        } else {
            // The rows are filled in the map's iteration order. With three levels, rows one to
            // three are shown and rows four and five are hidden. Any entries beyond five are not
            // shown.
            val levelsIterator = levels.iterator()
            listOf(
                fragmentStressBinding.firstStressLevel,
                fragmentStressBinding.secondStressLevel,
                fragmentStressBinding.thirdStressLevel,
                fragmentStressBinding.fourthStressLevel,
                fragmentStressBinding.fifthStressLevel
            ).forEach {
                if (!levelsIterator.hasNext()) it.gone()
                else {
                    val entry = levelsIterator.next()
                    val level = entry.key
                    val duration = entry.value
                    it.state = level
                    it.duration = duration.durationInMinutes.toUShort()
                    it.percent = duration.percent
                    it.show()
                }
            }
            fragmentStressBinding.stressLevels.show()
        }
    }

    private fun initCurrent(sensorState: SensorStateViewModel, stressState: StressState) {
        this.sensorState = sensorState
        this.stressState = stressState
        fragmentStressBinding.currentHelper.text =
            getStressLevelString(binding.root.context, stressState)
        triggerCurrentView(needShowCurrent())
    }

    private fun initAccumulated(accumulatedValue: UInt?) {
        // A null or zero total hides the row, so the non-null assertion below only runs for a
        // positive value.
        val show = accumulatedValue != null && accumulatedValue > 0U
        fragmentStressBinding.accumulatedStress.gone(!show)
        if (show) {
            fragmentStressBinding.accumulatedStressValue.text =
                binding.root.context.minutesSpannable(accumulatedValue!!.toInt())
        }
    }

    protected open fun triggerCurrentView(visible: Boolean) {
        fragmentStressBinding.currentLt.gone(!visible)
    }

    protected open fun needShowCurrent(): Boolean {
        val sensorState = sensorState ?: return false
        val stressState = stressState ?: return false
        // All four conditions must hold: the day is today, the sensor is on hand, the sensor is
        // connected, and the state is not NO_DATA.
        return daysBack == 0 && (sensorState.onHand && sensorState.connected) && stressState != StressState.NO_DATA
    }
}
