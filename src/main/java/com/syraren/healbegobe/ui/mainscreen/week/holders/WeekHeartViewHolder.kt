/*
 * Draws the weekly heart rate page, where each day's bar spans its minimum to maximum rate on a
 * scale stretched over the week's range. calculateDays widens max and min from the valid days,
 * derives normK and floor from them, and writes the range labels. setupDayValue maps each day onto
 * 0 to 100 with those values, so it depends on calculateDays having run first. setupAverageValues
 * separately averages the awake and sleep readings, and hides each label along with its icon when
 * there is no reading.
 */
package com.syraren.healbegobe.ui.mainscreen.week.holders

import android.content.Context
import com.syraren.healbegobe.databinding.PagerWeekHeartBinding
import com.syraren.healbegobe.ui.common.formatter.pulse
import com.syraren.healbegobe.ui.common.formatter.pulseValue
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.mainscreen.cards.WeekGraphCellView
import com.syraren.healbegobe.ui.mainscreen.data.WeekReportData
import com.syraren.healbesdk.business_api.healthdata.data.heart.AverageType
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartSummary
import kotlin.math.roundToInt

internal class WeekHeartViewHolder(
        private val binding: PagerWeekHeartBinding
) : WeekPageViewHolder<HeartSummary>(binding.root) {

    override val analyticsType: String get() = "heart"

    /**
     * These start at 100 and 50 and only ever widen; they are not reset between calls. The scale
     * therefore always covers at least 50 to 100.
     */
    private var max: Float = 100f
    private var min: Float = 50f
    private var normK: Float = 1f
    private var floor: Float = 0f

    override fun calculateDays() {
        weekSummaries.forEach {
            if (WeekReportData.isValid(it)) {
                if (max < it.maxHr.toFloat()) max = it.maxHr.toFloat()
                // A minHr of 0 is skipped here and in setupDayValue, where it counts as no
                // reading.
                if (min > it.minHr.toFloat() && it.minHr > 0) min = it.minHr.toFloat()
            }
        }
        val maxHr = max
        val minHr = min
        val hrVal = maxHr - minHr
        if (hrVal > 0) {
            // Example: a range of 40 to 140 gives normK 1.0 and floor 40, so a day from 60 to 120
            // draws from 20 to 80.
            normK = 100f / hrVal
            floor = minHr
        }
        binding.maxRate.text = maxHr.roundToInt().toString()
        binding.minRate.text = minHr.roundToInt().toString()
    }

    override fun setupDayValue(weekGraphCellView: WeekGraphCellView, index: Int) {
        val minPulse = min.toInt()
        val day = weekSummaries.getOrNull(index)
        val top: Int
        val bottom: Int

        if (day != null && WeekReportData.isValid(day)) {
            // A day without a minimum falls back to the week's minimum, so its bar starts at the
            // bottom.
            val vMin = if (day.minHr != 0) day.minHr else minPulse
            val vMax = day.maxHr
            top = ((vMax.toFloat() - floor) * normK).roundToInt()
            bottom = ((vMin.toFloat() - floor) * normK).roundToInt()
        } else {
            top = 0
            bottom = 0
        }

        weekGraphCellView.topValue = top
        weekGraphCellView.bottomValue = bottom
    }

    override fun setupAverageValues() {
        val context: Context = binding.root.context

        var avgDaySum = 0f
        var avgDayCount = 0f
        var avgNightSum = 0f
        var avgNightCount = 0f

        weekSummaries.forEach {
            if (WeekReportData.isValid(it)) {
                (it.averages[AverageType.AWAKE])?.let {
                    // Only days whose averages map has an entry of that type are counted, so a day
                    // missing one type does not pull that average down.
                    avgDayCount++
                    avgDaySum += it.average.toFloat()
                }
                (it.averages[AverageType.SLEEP])?.let {
                    avgNightCount++
                    avgNightSum += it.average.toFloat()
                }
            }
        }

        val avgDay = if (avgDayCount > 0f) (avgDaySum / avgDayCount).roundToInt() else 0

        // The label and icon are hidden when no day has an awake average or when it rounds to 0.
        val dayVisible = avgDay > 0
        binding.averageDayVal.gone(!dayVisible)
        binding.dayIcon.gone(!dayVisible)
        if (dayVisible) {
            binding.averageDayVal.text = pulse(context, avgDay)
        }

        val avgNight = if (avgNightCount > 0f) (avgNightSum / avgNightCount).roundToInt() else 0
        val nightVisible = avgNight > 0
        binding.averageNightVal.gone(!nightVisible)
        binding.nightIcon.gone(!nightVisible)
        if (nightVisible) {
            binding.averageNightVal.text = pulseValue(avgNight)
        }
    }
}
