/*
 * Fills one weekly page with sleep durations from SleepSummary. Before the cells are filled,
 * calculateDays scales the week so its longest valid night maps to a bar height of 100 and keeps
 * the factor in normK; setupDayValue then applies that factor to each day. setupAverageValues
 * shows the mean sleep of valid nights in minutes and labels the graph axis from 0 up to the
 * longest night, rounded up to half an hour.
 */
package com.syraren.healbegobe.ui.mainscreen.week.holders

import android.text.style.TextAppearanceSpan
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.PagerWeekSleepBinding
import com.syraren.healbegobe.ui.common.formatter.FloatFormatter
import com.syraren.healbegobe.ui.common.formatter.hours
import com.syraren.healbegobe.ui.common.formatter.minutesSpannable
import com.syraren.healbegobe.ui.mainscreen.cards.WeekGraphCellView
import com.syraren.healbegobe.ui.mainscreen.data.WeekReportData
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepSummary
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.roundToInt

class WeekSleepViewHolder(private val binding: PagerWeekSleepBinding) :
    WeekPageViewHolder<SleepSummary>(binding.root) {


    //"stress" or "sleep"
    override val analyticsType = "sleep"

    /**
     * Persists between binds and keeps its last value when the week list is empty.
     */
    private var normK: Float = 1.0F


    override fun calculateDays() {
        val maxSleepVal = weekSummaries.maxOfOrNull {
            when {
                WeekReportData.isValid(it) -> it.getSleepDuration().toInt()
                else -> 0
            }
        }
        maxSleepVal?.let {
            // Example: a longest night of 480 gives normK of about 0.208, so a night of 240 draws
            // at 50.
            normK = 100F / it
        }
    }

    override fun setupDayValue(weekGraphCellView: WeekGraphCellView, i: Int) {
        // A missing or invalid day draws as 0 without using normK.
        val sleepVal = weekSummaries.getOrNull(i).let {
            when {
                it == null || !WeekReportData.isValid(it) -> 0
                else -> (it.getSleepDuration() * normK).roundToInt()
            }
        }
        weekGraphCellView.topValue = sleepVal
    }

    override fun setupAverageValues() {
        val context = binding.root.context

        var kaf = 0L
        var max = 0f
        var validSumaries = 0
        weekSummaries.forEach {
            if (WeekReportData.isValid(it)) {
                val duration = it.getSleepDuration(TimeUnit.MINUTES)

                if (duration.toFloat() > max) max = duration.toFloat()
                kaf += duration
                validSumaries++
            }
        }

        // Integer division truncates the mean: 1000 minutes over 3 nights gives 333, and with no
        // valid nights the mean is 0.
        val avg: Long = if (validSumaries > 0) kaf / validSumaries else 0

        binding.time.text =
            context.minutesSpannable(avg.toInt()) {
                TextAppearanceSpan(context, R.style.week_report_title)
            }
        // rounded up to half an hour
        val markHours = ceil(max / 60 * 2) / 2f

        // Example for markHours: a 400-minute longest night gives 400 / 60 * 2 = 13.33, which
        // rounds up to 14 and halves to 7.0 hours; exactly 390 minutes stays at 6.5.
        binding.zeroHours.text = context.hours(FloatFormatter.formatMaxN(0f))
        binding.maxHours.text = context.hours(FloatFormatter.formatMaxN(
                markHours, 1, RoundingMode.CEILING
            ))
    }

}
