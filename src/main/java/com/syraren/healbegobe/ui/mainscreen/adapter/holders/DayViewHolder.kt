/*
 * Renders one day of the dashboard as a RecyclerView card with a bar for each health metric. The
 * constructor sets listeners, colours, titles and starting visibility once. For each bind,
 * setDaySummary fills the bars from a DaySummaryInfo. Each metric setter writes its bar, hides the
 * bar and its divider when the day has no data for it, and returns whether it had data. Clicks on
 * any bar go through onClickBar to a weakly held DashboardClickListener, together with the day
 * index last passed to setDay.
 */
package com.syraren.healbegobe.ui.mainscreen.adapter.holders

import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.DashboardDayLayoutBinding
import com.syraren.healbegobe.ui.common.formatter.DistanceFormatter
import com.syraren.healbegobe.ui.common.formatter.EnergyFormatter
import com.syraren.healbegobe.ui.common.formatter.formatDateForDashCard
import com.syraren.healbegobe.ui.common.formatter.formatPulseSleepAwake
import com.syraren.healbegobe.ui.common.formatter.getDaysAgo
import com.syraren.healbegobe.ui.common.formatter.minutesSpannable
import com.syraren.healbegobe.ui.common.formatter.neuroStateSpannable
import com.syraren.healbegobe.ui.common.formatter.percentString
import com.syraren.healbegobe.ui.common.formatter.pulseRange
import com.syraren.healbegobe.ui.common.formatter.waterBalanceSpannable
import com.syraren.healbegobe.ui.common.formatter.weightSpannable
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.mainscreen.adapter.DashboardClickListener
import com.syraren.healbegobe.ui.mainscreen.data.DaySummaryInfo
import com.syraren.healbesdk.business_api.healthdata.data.heart.AverageType
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.GsrActivityLevel
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroSummary
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState
import com.syraren.healbesdk.business_api.user_storage.entity.GoBeVersion
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice
import moxy.MvpView
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class DayViewHolder(
    private val binding: DashboardDayLayoutBinding,
    dashboardClickListener: DashboardClickListener
) : RecyclerView.ViewHolder(binding.root), MvpView {

    /**
     * Weakly held, so this holder does not keep the listener from being collected; once get()
     * returns null, clicks are silently dropped.
     */
    private var listenerWeakReference = WeakReference<DashboardClickListener?>(null)
    /**
     * Day index passed to the click callbacks. It stays 0 until setDay is called, so setDay must
     * run on each bind for clicks to report the right day.
     */
    private var day: Int = 0

    init {
        setListener(dashboardClickListener)
        bind()
        initColors()
        initTitles()
        initStaticVisibility()
    }

    private fun bind() {
        // All seven bars share one handler that dispatches on the clicked view's id.
        binding.energyBar.setOnClickListener(::onClickBar)
        binding.heartBar.setOnClickListener(::onClickBar)
        binding.neuroBar.setOnClickListener(::onClickBar)
        binding.waterBar.setOnClickListener(::onClickBar)
        binding.stressBar.setOnClickListener(::onClickBar)
        binding.sleepBar.setOnClickListener(::onClickBar)
        binding.weightBar.setOnClickListener(::onClickBar)
    }

    private fun initColors() {
        val context = itemView.context
        binding.energyBar.setIconBackgroundColor(ContextCompat.getColor(context, R.color.secondary_purple))
        binding.heartBar.setIconBackgroundColor(ContextCompat.getColor(context, R.color.main_heart_red))
        binding.waterBar.setIconBackgroundColor(ContextCompat.getColor(context, R.color.main_water_blue))
        binding.neuroBar.setIconBackgroundColor(ContextCompat.getColor(context, R.color.neuro_orange))
        binding.stressBar.setIconBackgroundColor(ContextCompat.getColor(context, R.color.secondary_stress_orange))
        binding.sleepBar.setIconBackgroundColor(ContextCompat.getColor(context, R.color.main_sleep_blue))
        binding.weightBar.setIconBackgroundColor(ContextCompat.getColor(context, R.color.secondary_purple))
    }

    private fun initTitles() {
        binding.energyBar.setTitleText(R.string.energy_header)
        binding.waterBar.setTitleText(R.string.hydration_header_average)
        binding.heartBar.setTitleText(R.string.pulse_header_var)
        binding.neuroBar.setTitleText(R.string.neuro_title)
        binding.stressBar.setTitleText(R.string.stress_header)
        binding.sleepBar.setTitleText(R.string.night_header)
        binding.weightBar.setTitleText(R.string.weight_header)
    }

    /**
     * Water and weight text stay hidden because their setters never change it, while energy and
     * stress visibility is overwritten per day in their setters.
     */
    private fun initStaticVisibility() {
        binding.energyBar.setValueVisible(true)
        binding.waterBar.setTextVisible(false)
        binding.waterBar.setValueVisible(true)
        binding.stressBar.setTextVisible(false)
        binding.stressBar.setValueVisible(true)
        binding.weightBar.setTextVisible(false)
        binding.weightBar.setValueVisible(true)
    }

    fun setListener(listener: DashboardClickListener) {
        listenerWeakReference = WeakReference<DashboardClickListener?>(listener)
    }

    fun setDaySummary(daySummary: DaySummaryInfo) {
        // listOf evaluates all six setters before any() runs, so every bar is updated even when an
        // earlier setter already returned true.
        val hasSummary = listOf(
            setEnergySum(daySummary),
            setBetSum(daySummary),
            setHydrationSum(daySummary),
            setHeartSum(daySummary),
            setStressSum(daySummary),
            setSleepSum(daySummary)
        ).any { it }

        // Weight is left out of hasSummary, so a day with only a weight entry still shows the
        // sensor bar.
        setWeightSum(daySummary)
        setHeader(daySummary)

        // the sensor bar is only shown when the day has no sensor data at all
        binding.sensorBar.gone(hasSummary)
        binding.sensorDiv.gone(hasSummary)
    }

    private fun setHeader(info: DaySummaryInfo) {
        binding.titleText.text = itemView.context.getDaysAgo(info.daysBefore)
        binding.dateText.text = itemView.context.formatDateForDashCard(info.daysBefore)
    }

    private fun setEnergySum(info: DaySummaryInfo): Boolean {
        val data = info.daySummary.energySummary.get()
        if (data != null) {
            val activitiesDuration = data.toActivitiesDuration()
            binding.energyBar.setText(DistanceFormatter.stepsAndTime(itemView.context, data.steps, activitiesDuration).toString())
            // The balance is computed from rounded intake minus rounded expenditure. For example,
            // 2100.6 in and 1800.4 out gives 2101 - 1800 = 301.
            binding.energyBar.setValueText(EnergyFormatter.energyBalance(
                itemView.context,
                data.energyIn.roundToInt() - data.energyOut.roundToInt(),
                false,
                TypefaceSpan("sans-serif-medium")
            ))
            // The steps and time line shows only when steps or activity duration is non-zero, so 0
            // steps and 0 minutes hides it.
            binding.energyBar.setTextVisible(activitiesDuration + data.steps > 0)
            binding.energyBar.setValueVisible(data.energyOut > 0)
        }

        // Whether the bar is visible depends only on energyOut being positive. A day with intake
        // but no expenditure, or null data, hides the bar.
        val hasEnergyIn = (data?.energyOut ?: 0f) > 0

        binding.energyBar.gone(!hasEnergyIn)
        binding.energyDiv.gone(!hasEnergyIn)


        return hasEnergyIn
    }

    private fun setHydrationSum(info: DaySummaryInfo): Boolean {
        val data = info.daySummary.hydrationSummary.get()
        if (data != null) {
            // NORMAL only when dehydration time is strictly less than normal-hydration time, so
            // equal durations give LOW.
            val hydration =
                if (data.getDehydrationDuration() < data.getNormalHydrationDuration()) HydrationState.NORMAL
                else HydrationState.LOW

            binding.waterBar.setValueText(waterBalanceSpannable(itemView.context, hydration))
        }


        // The bar shows if any hydration time is recorded. Null data counts as 0 for both
        // durations.
        val hasHydration =
            ((data?.getDehydrationDuration() ?: 0L) + (data?.getNormalHydrationDuration() ?: 0L)) > 0

        binding.waterBar.gone(!hasHydration)
        binding.waterDiv.gone(!hasHydration)

        return hasHydration
    }

    private fun setBetSum(info: DaySummaryInfo): Boolean {
        // Neuro data is read only for a non-empty device whose version is GOBE_3_0. Any other
        // device yields null and the bar is hidden.
        val neuroSummary: NeuroSummary? =
            if (info.syrarenDevice == SyrarenDevice.EMPTY || info.syrarenDevice.version != GoBeVersion.GOBE_3_0) {
                null
            } else {
                info.daySummary.neuroSummary.get()
            }

        if (neuroSummary != null) {
            binding.neuroBar.show()
            binding.neuroDiv.show()

            val calmness = neuroSummary.getCalmnessGsrDuration(TimeUnit.MINUTES)
            val efficacy = neuroSummary.getEfficacyGsrDuration(TimeUnit.MINUTES)
            val tension = neuroSummary.getTensionGsrDuration(TimeUnit.MINUTES)
            val overload = neuroSummary.getOverloadGsrDuration(TimeUnit.MINUTES)

            // mapOf keeps insertion order and maxByOrNull returns the first maximal entry, so ties
            // favour OVERLOAD, then TENSION, then EFFICACY. For example, 30 minutes each of
            // tension and calmness shows TENSION, and all zeros shows OVERLOAD.
            val states = mapOf<GsrActivityLevel, Long>(
                GsrActivityLevel.OVERLOAD to overload,
                GsrActivityLevel.TENSION to tension,
                GsrActivityLevel.EFFICACY to efficacy,
                GsrActivityLevel.CALMNESS to calmness
            )

            binding.neuroBar.run {
                setTextVisible(false)
                setTitleText(R.string.neuro_title)
                val state = states.maxByOrNull { it.value }?.key
                if (state != null) {
                    setValueText(neuroStateSpannable(context, state))
                }
            }

            // Counts as data whenever a neuro summary exists, even if all four durations are zero.
            return true
        }

        binding.neuroBar.gone()
        binding.neuroDiv.gone()


        return false
    }

    private fun setHeartSum(info: DaySummaryInfo): Boolean {
        val data = info.daySummary.heartSummary.get()

        if (data != null) {
            // A missing sleep or awake average is treated as 0, so the text line hides when both
            // are absent.
            val sleep = data.averages[AverageType.SLEEP]?.average ?: 0
            val awake = data.averages[AverageType.AWAKE]?.average ?: 0
            binding.heartBar.setText(formatPulseSleepAwake(itemView.context, awake, sleep))
            binding.heartBar.setValueText(pulseRange(itemView.context, data.minHr, data.maxHr))

            binding.heartBar.setTextVisible(sleep + awake > 0)
            binding.heartBar.setValueVisible(data.maxHr + data.minHr > 0)
        }


        // Visible when min, max and both averages together sum above zero. For example, min 0, max
        // 0, no averages gives 0 and hides the bar.
        val hasHeart =
            (data?.run { maxHr + minHr + (averages[AverageType.SLEEP]?.average
                ?: 0) + (averages[AverageType.AWAKE]?.average ?: 0) } ?: 0) > 0

        binding.heartBar.gone(!hasHeart)
        binding.heartDiv.gone(!hasHeart)

        return hasHeart
    }

    private fun setStressSum(info: DaySummaryInfo): Boolean {
        // A positive accumulatedStress takes priority over the day's own stress summary for both
        // the title and the value text.
        val days = info.accumulatedStress
        val stress = info.daySummary.stressSummary.get()

        binding.stressBar.setTitleText(
            if (days > 0) R.string.accumulated_stress
            else R.string.stress_header
        )

        // With no accumulated stress and no summary, no branch matches and the old value text
        // stays, but the bar is hidden below.
        when {
            days > 0 -> binding.stressBar.setValueText(itemView.context.minutesSpannable(info.accumulatedStress))
            stress != null -> binding.stressBar.setValueText(SpannableString(binding.root.context.getString(R.string.norm_stress)).apply {
                    setSpan(TypefaceSpan("sans-serif-medium"), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                })
        }

        // The text line follows accumulatedStress alone, so a day that shows only the
        // normal-stress label has no text line.
        binding.stressBar.setTextVisible(info.accumulatedStress > 0)

        binding.stressBar.gone(days <= 0 && stress == null)
        binding.stressDiv.gone(days <= 0 && stress == null)


        return days > 0 || stress != null
    }

    private fun setSleepSum(info: DaySummaryInfo): Boolean {
        val data = info.daySummary.sleepSummary.get()
        if (data != null) {
            // The duration is converted to Int before the check, so the value shows only for a
            // positive whole number of minutes.
            val sleepDuration = data.getSleepDuration(TimeUnit.MINUTES).toInt()
            if (sleepDuration > 0) {
                binding.sleepBar.setValueText((itemView.context.minutesSpannable(sleepDuration)))
                binding.sleepBar.setValueVisible(true)
            } else {
                binding.sleepBar.setValueVisible(false)
            }
            if (data.quality > 0) {
                // Builds the text as the sleep-quality label, then ": ", then the percentage
                // formatted by percentString.
                val quality = itemView.context.getString(
                    R.string.sleep_quality
                ) + ": " + percentString(itemView.context, data.quality)
                binding.sleepBar.setText(quality)
                binding.sleepBar.setTextVisible(true)
            } else {
                binding.sleepBar.setTextVisible(false)
            }

        }

        // Repeats the duration and quality checks so the visibility result is also false for null
        // data.
        val hasSleep = data?.run { getSleepDuration(TimeUnit.MINUTES).toInt() > 0 || quality > 0 } ?: false

        binding.sleepBar.gone(!hasSleep)
        binding.sleepDiv.gone(!hasSleep)


        return hasSleep
    }

    private fun setWeightSum(info: DaySummaryInfo): Boolean {
        // The weight bar depends only on whether the weight entry is empty. Its value uses the
        // day's weightUnits.
        val hasWeight = !info.weight.isEmpty()
        if (hasWeight) {
            binding.weightBar.setValueText(weightSpannable(itemView.context, info.weight.weight, info.weightUnits, true))
        }

        binding.weightBar.gone(!hasWeight)
        binding.weightDiv.gone(!hasWeight)


        return hasWeight
    }

    /**
     * A click on a bar whose id is not listed does nothing. The weight callback is the only one
     * that receives no day index.
     */
    private fun onClickBar(view: View) {
        when (view.id) {
            R.id.energy_bar ->
                listenerWeakReference.get()?.onEnergyClicked(day)
            R.id.heart_bar ->
                listenerWeakReference.get()?.onPulseClicked(day)
            R.id.water_bar ->
                listenerWeakReference.get()?.onWaterClicked(day)
            R.id.neuro_bar ->
                listenerWeakReference.get()?.onNeuroClicked(day)
            R.id.stress_bar ->
                listenerWeakReference.get()?.onStressClicked(day)
            R.id.sleep_bar ->
                listenerWeakReference.get()?.onSleepClicked(day)
            R.id.weight_bar ->
                listenerWeakReference.get()?.onWeightClicked()
        }
    }

    /**
     * Only stores the index. It does not rebind the card's content.
     */
    fun setDay(day: Int) {
        this.day = day
    }
}
