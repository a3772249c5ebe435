/*
 * Fills a night-page layout, nested inside a graph pager item, with one day's sleep data taken
 * from a SleepViewData. update picks the day that matches this holder's daysBack. From that day's
 * values it fills, in order, the incorrect-data card, the quality and duration sections, the
 * recommendation row, and the chart with its legend. Recommendation visibility is worked out once
 * per update and passed to both init and initCurrent, so the dividers and the recommendation row
 * agree on whether it is shown.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.text.format.DateFormat

import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.PagerFragmentNightBinding
import com.syraren.healbegobe.databinding.PagerItemGraphBinding
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepDataOk
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepDataOkButSleepRegisteredInTomorrow
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepDataOkButWearingNotEnough
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepNoData
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepNoDataAndHasNoWearing
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepNoDataButHasWearing
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepSomeDataMissing
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepViewData
import com.syraren.healbegobe.ui.graph.common.GraphViewHolder
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations
import com.syraren.healbegobe.ui.common.formatter.currentLocale
import com.syraren.healbegobe.ui.common.formatter.minutesSpannable
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.formatter.percentSpannable

class SleepViewHolder(
    position: Int,
    binding: PagerItemGraphBinding,
    adapter: SleepPagerAdapter,
    drawingHolder: SleepDrawingHolder
) : GraphViewHolder<SleepViewData>(position, binding, adapter, drawingHolder) {

    /**
     * Bound once at construction, so each update rewrites the same night views instead of
     * inflating new ones.
     */
    private val fragmentNightBinding = PagerFragmentNightBinding.bind(
        inflate(
            R.layout.pager_fragment_night, R.color.secondary_sleep_blue,
            R.drawable.background_horizontal_night
        )
    )

    init {
        // Registered a single time here; the activity is started with the clicked view's context.
        fragmentNightBinding.recommendation.setOnClickListener {
            RecommendationActivity.start(it.context)
        }
    }

    fun update(sleepViewData: SleepViewData) {
        sleepViewData.day(daysBack) {
            val dayData = this
            // Only true for today's page when recommendations exist; both init and initCurrent
            // depend on this one value.
            val recommendationsVisible = isVisible(sleepViewData.sleepRecommendations)
            val nightBinding = fragmentNightBinding
            initNoDataText(nightBinding, dayData.noData, dayData.haveErrors)
            init(nightBinding, dayData.sleepQuality, dayData.sleepDuration, dayData.sleeps,
                recommendationsVisible)
            initCurrent(nightBinding, sleepViewData.sleepRecommendations, recommendationsVisible)
            // The constructor only accepts a SleepDrawingHolder, so this cast matches what was
            // passed in.
            initGraph((drawingHolder as SleepDrawingHolder).getChart(dayData.graphData, dayData.noData,
                    dayData.haveErrors, dayData.daysBack))
            binding.levels.drawable = (drawingHolder as SleepDrawingHolder).getLegend(dayData.graphData)
        }
    }

    private fun init(binding: PagerFragmentNightBinding, quality: Byte, duration: Short,
                     sleeps: List<Sleep>, recommendationsVisible: Boolean) {
        val context = binding.root.context
        // A quality of zero or below hides both the quality group and its divider. For example, 70
        // falls in 61..75 and selects sleep_short_60, while anything from 91 up reaches the else
        // branch and selects sleep_optimal.
        if (quality > 0) {
            binding.qualityValue.text = context.percentSpannable(quality.toInt())
            binding.qualitySubtitle.text = when (quality) {
                in 1..45 -> context.getString(R.string.sleep_short)
                in 46..60 -> context.getString(R.string.sleep_deficit)
                in 61..75 -> context.getString(R.string.sleep_short_60)
                in 76..90 -> context.getString(R.string.sleep_continuous)
                else -> context.getString(R.string.sleep_optimal)
            }.lowercase(context.currentLocale)
            binding.qualityGroup.show()
            // The condition passed here is true only when neither a sleep list nor a
            // recommendation row comes after the quality section.
            binding.qualityDivider.hide(sleeps.isEmpty() && !recommendationsVisible)
        } else {
            binding.qualityGroup.gone()
            binding.qualityDivider.gone()
        }

        // With no sleeps the whole duration area is removed, including the subtitle and the list,
        // whatever the duration value is.
        if (sleeps.isEmpty()) {
            binding.durationGroup.gone()
            binding.durationSubtitle.gone()
            binding.durationDivider.gone()
            binding.recyclerGroup.gone()
        } else {
            binding.durationValue.text = context.minutesSpannable(duration.toInt())
            binding.durationGroup.show()
            // One sleep gets a text subtitle, and its divider depends on the recommendation row.
            // Two or more sleeps get the list instead, and the divider is always shown.
            if (sleeps.size == 1) {
                binding.durationSubtitle.setDurationSubtitle(sleeps.first())
                binding.durationSubtitle.show()
                binding.durationDivider.hide(!recommendationsVisible)
                binding.recyclerGroup.gone()
            } else {
                binding.durationSubtitle.gone()
                binding.durationDivider.show()
                // Reuses the adapter already attached to the recycler, so it is created only on
                // the first multi-sleep update.
                val adapter = binding.recycler.adapter as? SleepDurationAdapter ?: SleepDurationAdapter().also { binding.recycler.adapter = it }
                // Keep sleeps up to the last one that has ended
                val actualSleeps = sleeps.dropLastWhile { !it.hasSleepEnded }
                // For sleeps [ended, ended, ongoing] the list gets the first two. If none has
                // ended, it gets an empty list. Times follow the device's 12/24-hour setting.
                // durationValue above still comes from the day's total duration, not from this
                // trimmed list.
                adapter.updateData(actualSleeps, DateFormat.is24HourFormat(context))
                binding.recyclerGroup.show()
            }
        }
    }

    private fun initCurrent(binding: PagerFragmentNightBinding,
                            recommendations: Container<SleepRecommendations>,
                            recommendationsVisible: Boolean) {
        // The text is written only when the row is visible and a recommended duration is present.
        if (recommendationsVisible) {
            recommendations.get()?.recommendedSleepDuration?.let { minutes ->
                binding.recommendationValue.text = binding.root.context.minutesSpannable(minutes)
            }
        }
        binding.recommendation.gone(!recommendationsVisible)
    }

    private fun initNoDataText(binding: PagerFragmentNightBinding, noData: SleepNoData,
                               haveErrors: Boolean) {
        val context = binding.root.context
        val sb = StringBuilder()
        // The error notice goes first, followed by a space, so the reason text from the when below
        // comes after it.
        if (haveErrors) {
            sb.append(context.getString(R.string.graph_bad_data)).append(" ")
        }
        // SleepDataOk adds no text, so with no errors the card stays hidden.
        when (noData) {
            is SleepDataOk -> {

            }
            is SleepDataOkButWearingNotEnough -> {
                sb.append(
                    context.getString(
                        R.string.graph_wearing_for,
                        noData.hoursOfWearing.toString()
                    )
                )
                // Appends the bad-data notice only when the error prefix has not already added it,
                // so it never appears twice.
                if (!haveErrors) {
                    sb.append(" ").append(context.getString(R.string.graph_bad_data))
                }
            }
            is SleepSomeDataMissing -> {
                sb.append(context.getString(R.string.not_data_for_day))
            }
            is SleepNoDataAndHasNoWearing -> {
                sb.append(
                    context.getString(R.string.no_sleep_text)
                ).append(" ").append(context.getString(R.string.not_wearing))
            }
            is SleepNoDataButHasWearing -> {
                sb.append(
                    context.getString(
                        R.string.no_sleep_text
                    )
                ).append(" ")
                    .append(
                        context.getString(
                            R.string.graph_wearing_for,
                            noData.hoursOfWearing.toString()
                        )
                    )
            }
            is SleepDataOkButSleepRegisteredInTomorrow -> {
                sb.append(context.getString(R.string.multiday_sleep_desc))
            }
        }
        // Empty only when there were no errors and the day is SleepDataOk.
        if (sb.isEmpty()) {
            binding.incorrectDataCard.root.gone()
        } else {
            binding.incorrectDataCard.incorrectText.text = sb.toString()
            binding.incorrectDataCard.root.show()
        }
    }

    private fun isVisible(recommendation: Container<SleepRecommendations>): Boolean {
        // Recommendations are limited to the current day (daysBack 0) and to a non-empty
        // container.
        return daysBack == 0 && !recommendation.isEmpty
    }
}
