/*
 * Draws the weekly hydration page. Each day shows its normal and dehydration durations as shares
 * of a 24-hour day, and the summary gives each state's share of all tracked time over the valid
 * days. The scale is fixed, so calculateDays computes nothing, and setupDayValue and
 * setupAverageValues each read weekSummaries directly.
 */
package com.syraren.healbegobe.ui.mainscreen.week.holders

import com.syraren.healbegobe.databinding.PagerWeekHydrationBinding
import com.syraren.healbegobe.ui.common.formatter.hours
import com.syraren.healbegobe.ui.common.formatter.percentString
import com.syraren.healbegobe.ui.mainscreen.cards.WeekGraphCellView
import com.syraren.healbegobe.ui.mainscreen.data.WeekReportData
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationSummary
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

internal class WeekHydrationViewHolder(
        private val binding: PagerWeekHydrationBinding
) : WeekPageViewHolder<HydrationSummary>(binding.root) {

    override val analyticsType: String get() = "water"

    /**
     * 1440, the number of minutes in 24 hours. Dividing a duration in minutes by it gives that
     * duration's share of a day, so 360 becomes 25.
     */
    private val normalizationCoefficient: Double

    init {
        normalizationCoefficient = TimeUnit.HOURS.toMinutes(24).toDouble()
        // The axis label matches the fixed 24-hour scale.
        binding.hour.text = binding.root.context.hours("24")
    }

    override fun calculateDays() {
    }

    override fun setupDayValue(weekGraphCellView: WeekGraphCellView, index: Int) {
        val day = weekSummaries.getOrNull(index)
        val dehydration: Int
        val normal: Int
        // Invalid or absent days draw empty bars.
        if (day != null && WeekReportData.isValid(day)) {
            normal = (100.0 * day.getNormalHydrationDuration().toDouble() / normalizationCoefficient).roundToInt()
            dehydration = (100.0 * day.getDehydrationDuration().toDouble() / normalizationCoefficient).roundToInt()
        } else {
            normal = 0
            dehydration = 0
        }

        // The two states fill separate parts of the cell, each as a percentage of the full day, so
        // together they stay at or under 100.
        weekGraphCellView.lowPercent = dehydration
        weekGraphCellView.middlePercent = normal
    }

    override fun setupAverageValues() {
        var normAmount = 0L
        var dehyAmount = 0L
        var allAmount = 0L
        weekSummaries.forEach {
            if (WeekReportData.isValid(it)) {
                normAmount += it.getNormalHydrationDuration()
                dehyAmount += it.getDehydrationDuration()
                allAmount += (it.getNormalHydrationDuration() + it.getDehydrationDuration())
            }
        }

        var normalPercent: Int
        var lowPercent: Int
        val lowDelta: Float
        val normalDelta: Float

        if (allAmount != 0L) {
            // Each share is truncated to a whole percent, and its remainder is kept so the lost
            // points can be handed back below.
            val calcLowPercent = (dehyAmount.toDouble() * 100 / allAmount).toFloat()
            lowPercent = calcLowPercent.toInt()
            lowDelta = calcLowPercent - lowPercent
            val calcNormalPercent = (normAmount.toDouble() * 100 / allAmount).toFloat()
            normalPercent = calcNormalPercent.toInt()
            normalDelta = calcNormalPercent - normalPercent
        } else {
            normalPercent = 0
            lowPercent = 0
            lowDelta = 0f
            normalDelta = 0f
        }

        // hand out the percents lost to truncation by the largest fractional parts
        if (normalPercent + lowPercent < 100) {
            // Example: one part dehydration to two parts normal gives 33.33 and 66.67, truncated
            // to 33 and 66. Normal has the larger remainder, so it gets the missing point and the
            // labels read 33 and 67.
            val deltaList: MutableList<Float> = mutableListOf(lowDelta, normalDelta)
            deltaList.sortDescending()
            // The list holds two entries, so at most two points are added.
            while (normalPercent + lowPercent < 100 && deltaList.isNotEmpty()) {
                val v = deltaList.removeFirst()
                // Each remainder is matched back to its share by value.
                if (v == lowDelta) lowPercent++
                else if (v == normalDelta) normalPercent++
            }
        }


        binding.normalPercent.text = percentString(binding.root.context, normalPercent)
        binding.lowPercent.text = percentString(binding.root.context, lowPercent)
    }
}
