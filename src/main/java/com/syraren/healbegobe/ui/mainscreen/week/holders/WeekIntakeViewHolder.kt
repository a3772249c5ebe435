/*
 * Draws the weekly energy intake page, where each day's bar is its intake placed between a floor
 * of half the week's lowest intake and the week's highest intake. setupAverageValues finds
 * maxValue, minValue and the average over valid days and writes the labels. calculateDays turns
 * maxValue and minValue into normValue, and setupDayValue scales each day with all three. The bars
 * are current only if these run in the order setupAverageValues, calculateDays, setupDayValue.
 */
package com.syraren.healbegobe.ui.mainscreen.week.holders

import android.content.Context
import android.text.style.TextAppearanceSpan
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.PagerWeekIntakeBinding
import com.syraren.healbegobe.ui.common.formatter.EnergyFormatter
import com.syraren.healbegobe.ui.mainscreen.cards.WeekGraphCellView
import com.syraren.healbegobe.ui.mainscreen.data.WeekReportData
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary
import kotlin.math.roundToInt

internal class WeekIntakeViewHolder(
        private val binding: PagerWeekIntakeBinding
) : WeekPageViewHolder<EnergySummary>(binding.root) {

    override val analyticsType: String get() = "intake"

    /**
     * Height of the scale, maxValue minus minValue.
     */
    private var normValue = 0f
    private var maxValue = 0f
    private var minValue = 0f

    override fun calculateDays() {
        normValue = maxValue - minValue
    }

    override fun setupDayValue(weekGraphCellView: WeekGraphCellView, index: Int) {
        val value = weekSummaries
                .getOrNull(index)
                ?.let {
                    // Example: intakes of 2000, 1600 and 2400 give a floor of 800 and a span of
                    // 1600, so 2000 draws at (2000 - 800) * 100 / 1600 = 75.
                    if (WeekReportData.isValidIntake(it))
                        ((it.energyIn - minValue) * 100 / normValue).roundToInt()
                    else 0
                }
                ?: 0
        weekGraphCellView.topValue = value
    }

    override fun setupAverageValues() {
        maxValue = 0f
        minValue = 0f

        var averageIntake = 0
        var daysWithIntake = 0

        weekSummaries.forEach {
            if (WeekReportData.isValidIntake(it)) {
                if (maxValue < it.energyIn) {
                    maxValue = it.energyIn
                }
                when {
                    // minValue starts at 0, so the second branch seeds it from the first valid
                    // day. After that it only drops, to half of any lower intake.
                    minValue > it.energyIn / 2 -> minValue = it.energyIn / 2
                    minValue == 0f -> minValue = it.energyIn / 2
                }
                averageIntake += it.energyIn.roundToInt()
                daysWithIntake++
            }
        }

        // Each day is rounded before summing, and the integer mean truncates.
        averageIntake = if (daysWithIntake > 0) averageIntake / daysWithIntake else 0

        val context: Context = binding.root.context

        binding.averageIntakeVal.text = EnergyFormatter.energyBalance(context, averageIntake, true, TextAppearanceSpan(context, R.style.week_report_title))
        // This label shows the floor, which is half the lowest intake rather than the lowest
        // intake itself.
        binding.minIntakeVal.text = EnergyFormatter.energyBalanceValue(minValue.roundToInt(), omitPlus = true)
        binding.maxIntakeVal.text = EnergyFormatter.energyBalanceValue(maxValue.roundToInt(), omitPlus = true)
    }

}
