/*
 * Draws the weekly energy balance page, where each day's intake minus burned energy becomes a bar
 * above or below a zero line. setupAverageValues finds the largest surplus, the deepest deficit
 * and the average over valid days. calculateDays turns those extremes into the graph scale and
 * moves zeroBalanceIcon, and setupDayValue scales each day by both. calculateDays reflects the
 * current week only after setupAverageValues has run on it.
 */
package com.syraren.healbegobe.ui.mainscreen.week.holders

import android.content.Context
import android.text.style.TextAppearanceSpan
import androidx.constraintlayout.widget.ConstraintSet
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.PagerWeekEnergyBinding
import com.syraren.healbegobe.ui.common.formatter.EnergyFormatter
import com.syraren.healbegobe.ui.mainscreen.cards.WeekGraphCellView
import com.syraren.healbegobe.ui.mainscreen.data.WeekReportData
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary
import kotlin.math.roundToInt

internal class WeekEnergyViewHolder(
        private val binding: PagerWeekEnergyBinding
) : WeekPageViewHolder<EnergySummary?>(binding.root) {

    override val analyticsType: String get() = "energy"

    /**
     * Graph height in energy units: the largest surplus plus the size of the deepest deficit.
     */
    private var normValue: Float = 0f
    /**
     * Zero line position as a percentage from the top. At 100 all bars sit above it, and at 0 all
     * hang below it.
     */
    private var dividerLevel: Int = 0
    private var maxPositiveBalance: Int = 0
    private var minNegativeBalance: Int = 0

    override fun calculateDays() {

        normValue = maxPositiveBalance.toFloat() + -minNegativeBalance
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.root)
        dividerLevel = when {
            // minNegativeBalance never rises above 0, so this case means there are no deficit
            // days.
            maxPositiveBalance >= 0 && minNegativeBalance >= 0 -> 100
            maxPositiveBalance <= 0 && minNegativeBalance < 0 -> 0
            else -> {
                // Example: a surplus of 600 and a deficit of -200 give a scale of 800, split 75
                // above and 25 below. Each part is then kept at least minBalance high.
                val higherPartSize = (100f * maxPositiveBalance / normValue).roundToInt()
                val lowerPartSize = (100f - higherPartSize).roundToInt()

                val minLevel = binding.gr1.minBalance.roundToInt()

                when {
                    higherPartSize < minLevel -> minLevel
                    lowerPartSize < minLevel -> 100 - minLevel
                    else -> higherPartSize
                }
            }
        }
        // Vertical bias runs from 0 at the top to 1 at the bottom, so a dividerLevel of 75 puts
        // the icon three quarters of the way down.
        constraintSet.setVerticalBias(binding.zeroBalanceIcon.id, dividerLevel / 100f)
        constraintSet.applyTo(binding.root)
    }

    override fun setupDayValue(weekGraphCellView: WeekGraphCellView, index: Int) {
        val day = weekSummaries
                .getOrNull(index)

        var intake = 0
        var burned = 0
        if (day != null && WeekReportData.isValidBalance(day)) {
            val minLevel = binding.gr1.minBalance.roundToInt()
            val balance = day.energyIn.roundToInt() - day.energyOut.roundToInt()
            when {
                // A surplus fills the top bar and a deficit fills the bottom one by its size: with
                // a scale of 800, a deficit of 200 gives 25. Any nonzero bar is raised to at least
                // minBalance, and a balance of exactly 0 leaves both bars empty.
                balance > 0 -> intake = (balance.toFloat() * 100f / normValue)
                        .roundToInt()
                        .coerceAtLeast(minLevel)
                balance < 0 -> burned = (-balance.toFloat() * 100f / normValue)
                        .roundToInt()
                        .coerceAtLeast(minLevel)
            }
        }
        weekGraphCellView.twoBarsNoDeltaDividerBias = dividerLevel
        weekGraphCellView.topValue = intake
        weekGraphCellView.bottomValue = burned
    }

    override fun setupAverageValues() {

        val context: Context = binding.root.context

        // Reset so extremes from an earlier week do not carry over. Both stay 0 when no day has a
        // surplus or a deficit.
        maxPositiveBalance = 0
        minNegativeBalance = 0
        var averageBalance = 0
        var daysWithBalance = 0
        weekSummaries
                .asSequence()
                .filter { WeekReportData.isValidBalance(it) }
                .map {
                    it!!.energyIn.roundToInt() - it.energyOut.roundToInt()
                }
                .forEach {
                    averageBalance += it
                    daysWithBalance++
                    when {
                        it < 0 && minNegativeBalance > it -> minNegativeBalance = it
                        it > 0 && maxPositiveBalance < it -> maxPositiveBalance = it
                    }
                }

        // Integer division truncates toward zero, so a total of 700 over 3 days shows 233.
        averageBalance = if (daysWithBalance > 0) averageBalance / daysWithBalance else 0

        binding.intakeVal.text = maxPositiveBalance.balanceValue()
        binding.burnedVal.text = minNegativeBalance.balanceValue()
        binding.balanceVal.text = EnergyFormatter.energyBalance(context, averageBalance, false, TextAppearanceSpan(context, R.style.week_report_title))
    }

    /**
     * Zero is shown as a bare "0" rather than going through the formatter.
     */
    private fun Int.balanceValue() = if (this == 0) "0" else EnergyFormatter.energyBalanceValue(this)
}
