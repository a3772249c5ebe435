/*
 * Draws the weekly step graph and step summary: each day's bar is its step count as a percentage
 * of the week's highest valid count, and the summary shows the average and the maximum over valid
 * days. calculateDays sets normValue and setupDayValue divides by it, so calculateDays must run
 * first for the bars to match the current week. Days that fail WeekReportData.isValidActivity
 * count as zero steps in the graph and are left out of the summary.
 */
package com.syraren.healbegobe.ui.mainscreen.week.holders

import android.content.Context
import android.text.style.TextAppearanceSpan
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.PagerWeekActivityBinding
import com.syraren.healbegobe.ui.common.formatter.DistanceFormatter
import com.syraren.healbegobe.ui.mainscreen.cards.WeekGraphCellView
import com.syraren.healbegobe.ui.mainscreen.data.WeekReportData
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import kotlin.math.roundToInt

internal class WeekActivityViewHolder(
        private val binding: PagerWeekActivityBinding,
        distanceUnits: DistanceUnits
) : WeekPageViewHolder<EnergySummary>(binding.root) {

    override val analyticsType: String get() = "activity"

    /**
     * Highest valid daily step count of the week, used as the 100% mark for every bar.
     */
    private var normValue: Float = 0f

    private var distanceUnits: DistanceUnits = DistanceUnits.KM

    init {
        setDistanceUnits(distanceUnits)
    }

    fun setDistanceUnits(distanceUnits: DistanceUnits) {
        this.distanceUnits = distanceUnits
    }

    override fun calculateDays() {
        // An empty weekSummaries makes maxOrNull return null, so the early return keeps the
        // previous normValue.
        normValue = weekSummaries
                .asSequence()
                .map { if (WeekReportData.isValidActivity(it)) it.steps.toFloat() else 0f }
                .maxOrNull()
                ?: return
    }

    override fun setupDayValue(weekGraphCellView: WeekGraphCellView, index: Int) {
        val value = weekSummaries
                .getOrNull(index)
                ?.let {
                    // Example: 6000 steps in a week whose best day is 8000 gives 6000 * 100 / 8000
                    // = 75.
                    if (WeekReportData.isValidActivity(it))
                        (it.steps.toFloat().times(100f).div(normValue)).roundToInt()
                    else 0
                }
                ?: 0
        weekGraphCellView.topValue = value
    }

    override fun setupAverageValues() {
        val context: Context = binding.root.context

        var totalSteps = 0f
        var maxSteps = 0
        var daysWithSteps = 0
        weekSummaries.forEach {
            if (WeekReportData.isValidActivity(it)) {
                daysWithSteps++
                if (it.steps > maxSteps) {
                    maxSteps = it.steps
                }
                totalSteps += it.steps
            }
        }
        // The mean covers only valid days, so 4000, 6000 and 8000 steps on three valid days give
        // 6000 however many invalid days the week has. With no valid days it is 0.
        val totalSteps1 = if (daysWithSteps > 0) (totalSteps / daysWithSteps).roundToInt() else 0
        binding.stepsVal.text = DistanceFormatter.steps(context, totalSteps1, TextAppearanceSpan(context, R.style.week_report_title))
        binding.maxSteps.text = DistanceFormatter.stepsValue(maxSteps)
    }
}
