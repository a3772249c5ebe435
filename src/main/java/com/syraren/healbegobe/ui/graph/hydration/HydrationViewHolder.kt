/*
 * Renders one day's page in the hydration graph pager. At construction it inflates the hydration
 * layout into the shared graph item and gives the graph area a fixed height. Each update call then
 * fills the page from a HydrationViewData payload for this holder's daysBack. update picks either
 * the no-data card or the content; content draws the chart and legend from HydrationDrawingHolder,
 * fills the low and normal summary rows and the total water loss, and shows the current hydration
 * state only for today while the sensor is connected and on hand.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.healbegobe.ui.graph.common.GraphViewHolder
import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes

import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.PagerFragmentHydrationBinding
import com.syraren.healbegobe.databinding.PagerItemGraphBinding
import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbegobe.presentation.viewmodel.graph.HydrationSummaryData
import com.syraren.healbegobe.presentation.viewmodel.graph.HydrationViewData
import com.syraren.healbegobe.ui.common.NoDataDescription
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.formatter.capitalize
import com.syraren.healbegobe.ui.common.formatter.lowerThanOneMinute
import com.syraren.healbegobe.ui.common.formatter.minutesSpannable
import com.syraren.healbegobe.ui.common.formatter.percentSpannable
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState
import com.syraren.healbesdk.business_api.user.data.VolumeUnits

import kotlin.math.roundToInt
import com.syraren.healbegobe.ui.common.formatter.hydrationStateString
import com.syraren.healbegobe.ui.common.formatter.waterLossSpannable

class HydrationViewHolder(daysBack: Int, binding: PagerItemGraphBinding, adapter: HydrationPagerAdapter, drawingHolder: HydrationDrawingHolder) : GraphViewHolder<HydrationViewData>(daysBack, binding, adapter, drawingHolder) {

    /**
     * Written only by initCurrent on the content path, so a later no-data update leaves the
     * previous value in place.
     */
    private var hasCurrentValue: Boolean = false
    private val fragmentHydrationBinding: PagerFragmentHydrationBinding

    init {

        val view = inflate(R.layout.pager_fragment_hydration, R.color.secondary_water_blue, R.drawable.background_horizontal_water)
        this.fragmentHydrationBinding = PagerFragmentHydrationBinding.bind(view)
        // The scroll container, graph and level legend all get the same height so the legend rows
        // stay aligned with the chart.
        setGraphHeight(binding, drawingHolder.getHydrationGraphHeight())
    }

    private fun setGraphHeight(binding: PagerItemGraphBinding, height: Int) {
        setHeight(binding.graphScroll, height)
        setHeight(binding.graph, height)
        setHeight(binding.levels, height)
    }

    /**
     * Changes the height on the view's existing layout params object without reassigning it or
     * requesting a layout, so it is only called from init.
     */
    private fun setHeight(view: View, height: Int) {
        val layoutParams = view.layoutParams
        layoutParams.height = height
    }

    @SuppressLint("SetTextI18n")
    fun update(payload: HydrationViewData) {
        payload.day(daysBack) {
            val value = this
            // Both conditions must hold, so a day with a dailyCount of 3 but a summary of another
            // type still shows the no-data card.
            val hasData = value.dailyCount > 0 && value.hydrationSummary is HydrationSummaryData
            fragmentHydrationBinding.noDataCard.root.gone(hasData)
            fragmentHydrationBinding.content.gone(!hasData)
            // The incorrect-data card is independent of hasData and can appear next to either the
            // content or the no-data card; its text is only rebuilt when the flag is set.
            if (value.isTotalLossValueIncorrect) {
                val context = fragmentHydrationBinding.incorrectDataCard.root.context
                fragmentHydrationBinding.incorrectDataCard.incorrectText.text = context.getString(R.string.something_updated) + context.getString(R.string.graph_bad_data)
            }
            fragmentHydrationBinding.incorrectDataCard.root.gone(!value.isTotalLossValueIncorrect)
            if (!hasData) {
                val context = binding.root.context
                // true while every hydration entry of the day is still being calculated
                val description = NoDataDescription.forCalculatingDay(context, value.hydrationData.size, value.daysBack, payload.hydrationDataMaxTimestamp, payload.sensorState) {
                    value.hydrationData.all { it.calculating }
                }
                // A null description leaves the card's previous title and text unchanged.
                description?.let {
                    fragmentHydrationBinding.noDataCard.noDataTitle.setText(it.title)
                    fragmentHydrationBinding.noDataCard.noDataText.setText(it.description)
                }
                binding.graph.drawable = drawingHolder.noData
                // Clearing the legend drawable keeps a legend from an earlier day off the no-data
                // page.
                binding.levels.drawable = null
            } else {
                val chart = (drawingHolder as HydrationDrawingHolder).getChart(value.daysBack, value.hydrationData, payload.volumeUnits)
                initGraph(chart)
                val hydrationSummaryData = value.hydrationSummary as? HydrationSummaryData
                hydrationSummaryData?.let { initTable(it, payload.volumeUnits) }
                initCurrent(payload.sensorState, payload.hydrationState)
                binding.levels.drawable = (drawingHolder as HydrationDrawingHolder).getLegend(payload.volumeUnits)
            }
        }
    }

    private fun initTable(data: HydrationSummaryData, units: VolumeUnits) {
        // A level missing from the map hides its row; a level that is present with 0 minutes still
        // shows, using the lower-than-one-minute text.
        updateValues(data.levels.containsKey(HydrationState.LOW),
                fragmentHydrationBinding.lowLt,
                fragmentHydrationBinding.lowTitle,
                fragmentHydrationBinding.lowDurText,
                fragmentHydrationBinding.lowPercentText,
                R.string.low_fem,
                data.levels[HydrationState.LOW]?.durationInMinutes?.toInt() ?: 0,
                data.levels[HydrationState.LOW]?.percent?.toInt() ?: 0
        )
        updateValues(data.levels.containsKey(HydrationState.NORMAL),
                fragmentHydrationBinding.normalLt,
                fragmentHydrationBinding.normalTitle,
                fragmentHydrationBinding.normalDurText,
                fragmentHydrationBinding.normalPercentText,
                R.string.normal_fem,
                data.levels[HydrationState.NORMAL]?.durationInMinutes?.toInt() ?: 0,
                data.levels[HydrationState.NORMAL]?.percent?.toInt() ?: 0
        )
        // Only a positive total is shown. It is rounded and negated for display, so 250.4 mL is
        // passed as -250; a null or zero total hides the whole group.
        data.totalWaterLossInMillilitres?.takeIf { it > 0F }?.let {
            with(fragmentHydrationBinding.totalLossValue) {
                text = waterLossSpannable(context, -it.roundToInt(), units)
            }
            fragmentHydrationBinding.totalLossGroup.show()
        } ?: fragmentHydrationBinding.totalLossGroup.gone()
    }

    /**
     * Fractional percents are truncated by the caller, so 0.7 % arrives as 0 and the
     * lower-than-percent string is shown instead of a number.
     */
    private fun updateValues(hasData: Boolean, container: View, title: TextView,
                             durationTextView: TextView, percentTextView: TextView,
                             @StringRes titleResId: Int, durationMinutes: Int, percent: Int) {
        if (hasData) {
            title.text = title.context.capitalize(title.context.getString(titleResId))
            durationTextView.text = if (durationMinutes > 0) durationTextView.context.minutesSpannable(durationMinutes) else durationTextView.context.lowerThanOneMinute()
            percentTextView.text = if (percent > 0) percentTextView.context.percentSpannable(percent) else percentTextView.context.string(R.string.lower_than_percent)
        }
        container.gone(!hasData)
    }

    private fun initCurrent(model: SensorStateViewModel?, state: HydrationState) {
        hasCurrentValue = hasCurrentHydration(model, state)
        fragmentHydrationBinding.currentText.text = hydrationStateString(binding.root.context, state)
        triggerCurrentView(hasCurrentValue)
    }

    /**
     * The current state needs all of today's page, a known state, a connected sensor and the
     * device on hand; a null model fails the connected check.
     */
    private fun hasCurrentHydration(model: SensorStateViewModel?, state: HydrationState) =
            daysBack == 0 && state != HydrationState.NO_DATA && model?.connected == true && model.onHand

    private fun triggerCurrentView(show: Boolean) {
        fragmentHydrationBinding.currentRateLt.gone(!show)
        // The divider is toggled with hide while the current-rate block uses gone.
        fragmentHydrationBinding.divider.hide(!show)
    }

}
