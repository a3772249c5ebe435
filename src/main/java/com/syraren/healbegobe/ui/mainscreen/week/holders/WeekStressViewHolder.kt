/*
 * Fills a week stress page from the base class's weekSummaries, counting only summaries that
 * WeekReportData.isValid accepts. setupDayValue gives each day's graph cell three stress bands as
 * shares of a whole day and places that day's average-level marker by rewriting constraints on the
 * root layout. setupAverageValues adds up the week's minutes per band and turns them into three
 * percentages that are made to sum to 100. It also shows the average accumulated stress per valid
 * day. The averageLevels markers are looked up by the same day position the graph uses.
 */
package com.syraren.healbegobe.ui.mainscreen.week.holders

import android.annotation.SuppressLint
import android.text.style.TextAppearanceSpan
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.PagerWeekStressBinding
import com.syraren.healbegobe.ui.common.formatter.hours
import com.syraren.healbegobe.ui.common.formatter.minutesSpannable
import com.syraren.healbegobe.ui.common.formatter.percentString
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.tools.stress.accumulatedStressMinutes
import com.syraren.healbegobe.ui.mainscreen.cards.WeekGraphCellView
import com.syraren.healbegobe.ui.mainscreen.data.WeekReportData
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressSummary
import java.util.concurrent.TimeUnit

class WeekStressViewHolder(
        private val binding: PagerWeekStressBinding
) : WeekPageViewHolder<StressSummary>(binding.root) {

    override val analyticsType = "stress"

    init {
        // The full-day axis label is set once at construction and never changes with the data.
        binding.allDayHours.text = binding.root.context.hours("24")
    }

    /**
     * Nothing is precomputed for the days; each cell is worked out on demand in setupDayValue.
     */
    override fun calculateDays() = Unit // Nothing to do here

    override fun setupDayValue(item: WeekGraphCellView, position: Int) {
        // getOrNull gives null for a position past the end of the summaries, so that day gets
        // all-zero bands and a hidden marker.
        val summary = weekSummaries.getOrNull(position)
        var lowStressPercent = 0
        var mediumStressPercent = 0
        var highStressPercent = 0
        if (summary != null && WeekReportData.isValid(summary)) {
            //Duration of no stress + low stress
            lowStressPercent = ((summary.getNoStressDuration(TimeUnit.MINUTES) +
                    summary.getLightDuration(TimeUnit.MINUTES)) * 100.0 / DAY_IN_MINUTES).toInt()
            //Duration of medium stress
            mediumStressPercent = ((summary.getModerateStressDuration(TimeUnit.MINUTES) +
                    summary.getHighStressDuration(TimeUnit.MINUTES)) * 100.0 / DAY_IN_MINUTES).toInt()
            //Duration of high stress
            highStressPercent = ((summary.getVeryHighStressDuration(TimeUnit.MINUTES) * 100.0) / DAY_IN_MINUTES).toInt()

            // Each band is its minutes times 100 over DAY_IN_MINUTES, truncated, so it is a share
            // of the whole day, not of tracked time, and the three need not sum to 100.
            val wholeDayStress = lowStressPercent + mediumStressPercent + highStressPercent

            // If every band truncates to 0, for example when each band has less than one percent
            // of the day, the marker is hidden even though some minutes exist.
            if (wholeDayStress == 0) {
                averageLevels[position].gone()
            } else {
                averageLevels[position].show()
                ConstraintSet().apply {
                    clone(binding.root)
                    // The bias is 1 minus averageLevel/maxLevel. A level of 30 out of 100 gives a
                    // bias of 0.7, so higher stress puts the marker higher. clone copies all
                    // constraints of the root and applyTo writes them all back, once per day.
                    this.setVerticalBias(averageLevels[position].id, 1 - (summary.averageLevel * (100f / summary.maxLevel) / 100f))
                    this.applyTo(binding.root)
                }
            }
        } else {
            averageLevels[position].gone()
        }

        /*Add percent to graph view*/
        item.lowPercent = lowStressPercent
        item.middlePercent = mediumStressPercent
        item.highPercent = highStressPercent

    }

    @SuppressLint("LogNotTimber", "SetTextI18n")
    override fun setupAverageValues() {
        /*Setup values for week*/
        val context = binding.root.context
        var dayCount = 0
        var totalAccumulatedStressInMinutes = 0
        // Index 0 holds no plus light stress, 1 holds moderate plus high, and 2 holds very high,
        // the same grouping as the daily cells.
        val levelInMinutes = arrayListOf<Long>(0, 0, 0)
        weekSummaries.forEach { summary ->
            if (WeekReportData.isValid(summary)) {
                levelInMinutes[0] += summary.getNoStressDuration(TimeUnit.MINUTES) +
                        summary.getLightDuration(TimeUnit.MINUTES)

                levelInMinutes[1] += summary.getModerateStressDuration(TimeUnit.MINUTES) +
                        summary.getHighStressDuration(TimeUnit.MINUTES)

                levelInMinutes[2] += summary.getVeryHighStressDuration(TimeUnit.MINUTES)
                // Only valid days are counted, so the average below is taken over the days that
                // have data.
                dayCount++
                totalAccumulatedStressInMinutes += summary.accumulatedStressMinutes
            }
        }

        var lowPercent = 0
        var mediumPercent = 0
        var highPercent = 0

        var lowPercentRemainder = 0f
        var mediumPercentRemainder = 0f
        var highPercentRemainder = 0f

        // The weekly percentages are shares of tracked minutes, not of the week's length.
        val whole = levelInMinutes[0] + levelInMinutes[1] + levelInMinutes[2]
        if (whole != 0L) {
            val lowPercentValue = (levelInMinutes[0] * 100.0 / whole).toFloat()
            lowPercent = lowPercentValue.toInt()
            lowPercentRemainder = lowPercentValue - lowPercent

            val mediumPercentValue = (levelInMinutes[1] * 100.0 / whole).toFloat()
            mediumPercent = mediumPercentValue.toInt()
            mediumPercentRemainder = mediumPercentValue - mediumPercent

            val highPercentValue = (levelInMinutes[2] * 100.0 / whole).toFloat()
            highPercent = highPercentValue.toInt()
            highPercentRemainder = highPercentValue - highPercent
        }

        val wholeAfterRoundTo = lowPercent + mediumPercent + highPercent

        // Each level loses less than one point to truncation, so at most two points are missing,
        // and each goes to the level with the largest remainder. With 1, 1 and 1 minutes each
        // level is 33.33 and truncates to 33, giving 99. The sort is stable, so the tied low level
        // gets the point and the result is 34, 33, 33.
        if (whole != 0L && wholeAfterRoundTo < 100) {
            val remainders = arrayListOf(0 to lowPercentRemainder, 1 to mediumPercentRemainder, 2 to highPercentRemainder)
            remainders.sortByDescending { it.second }
            var needRoundTo = 100 - wholeAfterRoundTo
            while (needRoundTo > 0 && remainders.isNotEmpty()) {
                val level = remainders.removeFirst().first
                // Each remainder carries the index of its level, so every removed remainder
                // adds one point to a single level.
                when (level) {
                    0 -> {
                        lowPercent++
                        needRoundTo--
                    }
                    1 -> {
                        mediumPercent++
                        needRoundTo--
                    }
                    2 -> {
                        highPercent++
                        needRoundTo--
                    }
                }
            }
        }

        var averageAccumulatedStressInMinutes = 0
        if (dayCount > 0) {
            // Integer division truncates, so an average below one minute becomes 0 and shows the
            // no-accumulated state.
            averageAccumulatedStressInMinutes = totalAccumulatedStressInMinutes / dayCount
        }
        // A zero average shows the green icon and hides the time. Any other value shows the yellow
        // icon and the formatted minutes.
        if (averageAccumulatedStressInMinutes == 0) {
            binding.subtitle.text = context.getText(R.string.no_accumulated)
            binding.icon.setBackgroundResource(R.drawable.ic_stress_green)
            binding.time.gone(true)
            //Add hidden space
        } else {
            binding.subtitle.text = context.getText(R.string.day_accumulated)
            binding.icon.setBackgroundResource(R.drawable.ic_stress_yellow)
            binding.time.text = context.minutesSpannable(averageAccumulatedStressInMinutes) {
                TextAppearanceSpan(context, R.style.week_report_title)
            }
            binding.time.show()
        }

        binding.lowPercent.text = percentString(context, lowPercent)
        binding.middlePercent.text = percentString(context, mediumPercent)
        binding.highPercent.text = percentString(context, highPercent)

    }

    /**
     * Holds the seven day markers in graph order; setupDayValue indexes them directly by position.
     */
    private val averageLevels = listOfNotNull<View>(
            binding.averageLevelGr1,
            binding.averageLevelGr2,
            binding.averageLevelGr3,
            binding.averageLevelGr4,
            binding.averageLevelGr5,
            binding.averageLevelGr6,
            binding.averageLevelGr7
    )
}
