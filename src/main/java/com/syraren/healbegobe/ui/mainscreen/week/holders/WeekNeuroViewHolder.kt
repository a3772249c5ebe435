/*
 * Fills one weekly page with four neuro-activity states (calmness, efficacy, tension and
 * overload), using NeuroSummary durations in minutes. The base class first calls
 * setupAverageValues. It turns the week's totals into four whole percentages of tracked time and
 * shows them as text. It then calls setupDayValue for each graph cell, which shows each state as a
 * share of a full 1440-minute day. A summary that fails WeekReportData.isValid, or is missing for
 * a cell, counts as zero in both places.
 */
package com.syraren.healbegobe.ui.mainscreen.week.holders

import android.annotation.SuppressLint
import com.syraren.healbegobe.databinding.PagerWeekNeuroBinding
import com.syraren.healbegobe.ui.common.formatter.hours
import com.syraren.healbegobe.ui.common.formatter.percentString
import com.syraren.healbegobe.ui.mainscreen.cards.WeekGraphCellView
import com.syraren.healbegobe.ui.mainscreen.data.WeekReportData
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroSummary
import java.util.concurrent.TimeUnit

class WeekNeuroViewHolder(private val binding: PagerWeekNeuroBinding) :
    WeekPageViewHolder<NeuroSummary>(binding.root) {

    init {
        // Set once at construction, not on each bind; it matches DAY_IN_MINUTES, the whole-day
        // denominator that setupDayValue uses.
        binding.allDayHours.text = binding.root.context.hours("24")
    }

    override val analyticsType: String = "stress"

    /**
     * Left empty because day cells use the fixed day length rather than a per-week scale, so
     * nothing needs computing before setupDayValue runs.
     */
    override fun calculateDays() {
    }

    override fun setupDayValue(weekGraphCellView: WeekGraphCellView, i: Int) {
        val summary = weekSummaries.getOrNull(i)

        val calmVal: Int
        val efficiencyVal: Int
        val loadVal: Int
        val stormVal: Int

        if (summary != null && WeekReportData.isValid(summary)) {
            // Share of the whole day, truncated toward zero: 360 calm minutes gives 360 * 100 /
            // 1440 = 25. The four values need not sum to 100, because time outside these states is
            // not counted.
            calmVal = (summary.getCalmnessGsrDuration(TimeUnit.MINUTES) * 100.0 / DAY_IN_MINUTES).toInt()
            efficiencyVal = (summary.getEfficacyGsrDuration(TimeUnit.MINUTES) * 100.0 / DAY_IN_MINUTES).toInt()
            loadVal = (summary.getTensionGsrDuration(TimeUnit.MINUTES) * 100.0 / DAY_IN_MINUTES).toInt()
            stormVal = (summary.getOverloadGsrDuration(TimeUnit.MINUTES) * 100.0 / DAY_IN_MINUTES).toInt()
        } else {
            calmVal = 0
            efficiencyVal = 0
            loadVal = 0
            stormVal = 0
        }

        weekGraphCellView.lowPercent = calmVal
        weekGraphCellView.middlePercent = efficiencyVal
        weekGraphCellView.highPercent = loadVal
        weekGraphCellView.highestPercent = stormVal
    }

    @SuppressLint("LogNotTimber", "SetTextI18n")
    override fun setupAverageValues() {
        val context = binding.root.context

        // Index order 0..3 is calm, efficacy, tension, overload, and it must match basePercents,
        // rest and the four text fields below. Each slot sums one state over all valid days of the
        // week.
        val minutesPerDay = arrayListOf(0L, 0L, 0L, 0L)
        var totalMinutes = 0L

        weekSummaries.forEach { summary ->
            if (WeekReportData.isValid(summary)) {
                minutesPerDay[0] += summary.getCalmnessGsrDuration(TimeUnit.MINUTES)
                minutesPerDay[1] += summary.getEfficacyGsrDuration(TimeUnit.MINUTES)
                minutesPerDay[2] += summary.getTensionGsrDuration(TimeUnit.MINUTES)
                minutesPerDay[3] += summary.getOverloadGsrDuration(TimeUnit.MINUTES)
                // Sum of all four states, so the averages below are shares of tracked time, not of
                // the day.
                totalMinutes += summary.getCalmnessGsrDuration(TimeUnit.MINUTES) +
                        summary.getEfficacyGsrDuration(TimeUnit.MINUTES) +
                        summary.getTensionGsrDuration(TimeUnit.MINUTES) +
                        summary.getOverloadGsrDuration(TimeUnit.MINUTES)
            }
        }


        val basePercents: List<Int>
        val rest: List<Float>

        // Zero tracked minutes would divide by zero, so that case shows 0% for every state and
        // skips the rounding top-up.
        if (totalMinutes != 0L) {
            val p0 = (minutesPerDay[0] * 100.0 / totalMinutes).toFloat()
            val p0int = p0.toInt()

            val p1 = (minutesPerDay[1] * 100.0 / totalMinutes).toFloat()
            val p1int = p1.toInt()

            val p2 = (minutesPerDay[2] * 100.0 / totalMinutes).toFloat()
            val p2int = p2.toInt()

            val p3 = (minutesPerDay[3] * 100.0 / totalMinutes).toFloat()
            val p3int = p3.toInt()

            // Truncated whole percents are kept alongside their fractional remainders, because
            // truncation alone can leave the sum a few points short of 100.
            basePercents = listOf(p0int, p1int, p2int, p3int)
            rest = listOf(
                p0 - p0int,
                p1 - p1int,
                p2 - p2int,
                p3 - p3int
            )
        } else {
            basePercents = listOf(0, 0, 0, 0)
            rest = listOf(0f, 0f, 0f, 0f)
        }

        val total = basePercents.sum()
        val modifiedPercents = basePercents.toMutableList()
        if (totalMinutes != 0L && total < 100) {
            // the missing points go to the largest fractional parts
            val restOrder = rest.indices.sortedByDescending { rest[it] }.toMutableList()
            // Each index is bumped at most once; the loop stops at 100 or after all four indices
            // are used.
            while (modifiedPercents.sum() < 100 && restOrder.isNotEmpty()) {
                modifiedPercents[restOrder.removeFirst()] += 1
            }
        }

        binding.calmPercent.text = percentString(context, modifiedPercents[0])
        binding.activePercent.text = percentString(context, modifiedPercents[1])
        binding.tensionPercent.text = percentString(context, modifiedPercents[2])
        binding.overloadPercent.text = percentString(context, modifiedPercents[3])

    }
}

/**
 * 1440.0 as a Double, so the divisions in setupDayValue are done in floating point before
 * truncation.
 */
internal val DAY_IN_MINUTES = TimeUnit.DAYS.toMinutes(1).toDouble()
