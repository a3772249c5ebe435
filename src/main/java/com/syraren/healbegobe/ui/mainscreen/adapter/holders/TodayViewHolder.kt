/*
 * Fills one RecyclerView dashboard item with a summary for the current day: a header, then energy,
 * hydration, neuro, pulse, stress, sleep and weight bars. Construction stores the click listener
 * weakly, wires one shared click handler to seven bars and sets fixed visibility and titles. Each
 * update goes through setTodaySummary. It first picks icon colors from isOnline, then each set*Sum
 * method sets the texts, values and visibility of its own bar from TodaySummaryInfo. The neuro and
 * weight methods change icon colors again, so they must run after setColorsIfActive.
 */
package com.syraren.healbegobe.ui.mainscreen.adapter.holders

import android.text.style.TypefaceSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.DashboardDayLayoutBinding
import com.syraren.healbegobe.ui.common.components.widget.DashboardCard
import com.syraren.healbegobe.ui.common.formatter.DistanceFormatter
import com.syraren.healbegobe.ui.common.formatter.EnergyFormatter
import com.syraren.healbegobe.ui.common.formatter.format
import com.syraren.healbegobe.ui.common.formatter.formatDateForDashCard
import com.syraren.healbegobe.ui.common.formatter.formatDateWithSlashes
import com.syraren.healbegobe.ui.common.formatter.formatPulseSleepAwake
import com.syraren.healbegobe.ui.common.formatter.formatTime
import com.syraren.healbegobe.ui.common.formatter.getDaysAgo
import com.syraren.healbegobe.ui.common.formatter.getStressLevelSpannable
import com.syraren.healbegobe.ui.common.formatter.hydrationStateSpannable
import com.syraren.healbegobe.ui.common.formatter.minutesSpannable
import com.syraren.healbegobe.ui.common.formatter.neuroStateSpannable
import com.syraren.healbegobe.ui.common.formatter.neuroTrendText
import com.syraren.healbegobe.ui.common.formatter.percentString
import com.syraren.healbegobe.ui.common.formatter.pulse
import com.syraren.healbegobe.ui.common.formatter.weightSpannable
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.mainscreen.adapter.DashboardClickListener
import com.syraren.healbegobe.ui.mainscreen.data.TodaySummaryInfo
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary
import com.syraren.healbesdk.business_api.healthdata.data.heart.AverageType
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroTrend
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState
import com.syraren.healbesdk.business_api.user_storage.entity.GoBeVersion
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice
import com.syraren.healbesdk.utils.dateutil.daysFrom
import com.syraren.healbesdk.utils.dateutil.getDate
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

/**
 * Every color field below is read from itemView.context once, when the holder is built. Later
 * updates reuse these values and never resolve resources again.
 */
class TodayViewHolder(
    private val binding: DashboardDayLayoutBinding,
    dashboardClickListener: DashboardClickListener
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Starts empty and is replaced by setListener during init. Because the reference is weak, the
     * holder does not keep the listener alive. When get() returns null, a click does nothing.
     */
    private var listenerWeakReference: WeakReference<DashboardClickListener> =
        WeakReference(null)

    /**
     * setColorsIfActive chooses between these category colors and inactiveColor on every update.
     */
    private var energyColor: Int = ContextCompat.getColor(itemView.context, R.color.secondary_purple)
    private var heartColor: Int = ContextCompat.getColor(itemView.context, R.color.main_heart_red)
    private var waterColor: Int = ContextCompat.getColor(itemView.context, R.color.main_water_blue)
    private var neuroColor: Int = ContextCompat.getColor(itemView.context, R.color.neuro_orange)
    private var stressColor: Int = ContextCompat.getColor(itemView.context, R.color.secondary_stress_orange)
    private var sleepColor: Int = ContextCompat.getColor(itemView.context, R.color.main_sleep_blue)
    /**
     * Used for all six category icons when the summary is offline. The neuro icon also uses it
     * while its data is calculating.
     */
    private var inactiveColor: Int = ContextCompat.getColor(itemView.context, R.color.light_black_38)

    /**
     * The order is listener, then click wiring, then visibility, then fixed styling. Weight and
     * energy titles are set only here. Updates change the titles of the other bars.
     */
    init {
        setListener(dashboardClickListener)
        bind()
        setStaticVisibility()
        binding.weightBar.setIconBackgroundColor(with(itemView.context) {
            ContextCompat.getColor(this, R.color.secondary_purple)
        })
        binding.weightBar.setTitleText(R.string.weight_header)
        binding.energyBar.setTitleText(R.string.energy_header)
    }

    /**
     * Chooses the callback by the clicked view's id. The six category callbacks all get 0 as
     * argument, and the weight callback takes none. A null view or an unknown id yields Unit, so
     * nothing is called.
     */
    private fun onClickBar(view: View?) =
        when (view?.id) {
            R.id.energy_bar -> listenerWeakReference.get()?.onEnergyClicked(0)
            R.id.heart_bar -> listenerWeakReference.get()?.onPulseClicked(0)
            R.id.water_bar -> listenerWeakReference.get()?.onWaterClicked(0)
            R.id.neuro_bar -> listenerWeakReference.get()?.onNeuroClicked(0)
            R.id.stress_bar -> listenerWeakReference.get()?.onStressClicked(0)
            R.id.sleep_bar -> listenerWeakReference.get()?.onSleepClicked(0)
            R.id.weight_bar -> listenerWeakReference.get()?.onWeightClicked()
            else -> Unit
        }

    /**
     * The sensor bar and its divider are always hidden, and every other bar is shown. setNeuroSum
     * may hide the neuro bar and divider again on each update.
     */
    private fun setStaticVisibility() {
        binding.sensorBar.gone()
        binding.sensorDiv.gone()
        binding.energyBar.show()
        binding.energyDiv.show()
        binding.heartBar.show()
        binding.heartDiv.show()
        binding.waterBar.show()
        binding.waterDiv.show()
        binding.neuroBar.show()
        binding.neuroDiv.show()
        binding.stressBar.show()
        binding.stressDiv.show()
        binding.sleepBar.show()
        binding.sleepDiv.show()
        binding.weightBar.show()
        binding.weightDiv.show()
    }

    /**
     * The weight icon is left out here. Its color comes from init and from setWeightSum.
     */
    private fun setColorsIfActive(isActive: Boolean) {
        if (isActive) {
            binding.energyBar.setIconBackgroundColor(energyColor)
            binding.heartBar.setIconBackgroundColor(heartColor)
            binding.waterBar.setIconBackgroundColor(waterColor)
            binding.neuroBar.setIconBackgroundColor(neuroColor)
            binding.stressBar.setIconBackgroundColor(stressColor)
            binding.sleepBar.setIconBackgroundColor(sleepColor)
        } else {
            binding.energyBar.setIconBackgroundColor(inactiveColor)
            binding.heartBar.setIconBackgroundColor(inactiveColor)
            binding.waterBar.setIconBackgroundColor(inactiveColor)
            binding.neuroBar.setIconBackgroundColor(inactiveColor)
            binding.stressBar.setIconBackgroundColor(inactiveColor)
            binding.sleepBar.setIconBackgroundColor(inactiveColor)
        }
    }

    /**
     * One listener instance serves all seven bars. onClickBar tells them apart only by view id, so
     * each bar's id must match one of the R.id branches there.
     */
    private fun bind() {
        val clickListener = View.OnClickListener { v -> onClickBar(v) }
        binding.energyBar.setOnClickListener(clickListener)
        binding.heartBar.setOnClickListener(clickListener)
        binding.waterBar.setOnClickListener(clickListener)
        binding.neuroBar.setOnClickListener(clickListener)
        binding.stressBar.setOnClickListener(clickListener)
        binding.sleepBar.setOnClickListener(clickListener)
        binding.weightBar.setOnClickListener(clickListener)
    }

    /**
     * Public, so a new listener can replace the one given to the constructor. It is still held
     * only weakly.
     */
    fun setListener(listener: DashboardClickListener) {
        listenerWeakReference = WeakReference(listener)
    }

    private fun setHeader(info: TodaySummaryInfo) {
        binding.titleText.setText(if (info.isOnline) R.string.current_header else R.string.last_header)
        // The date always comes from formatDateForDashCard with argument 0, whether the data is
        // online or not.
        binding.dateText.text = itemView.context.formatDateForDashCard(0)
    }

    /**
     * A null energy summary hides the text, the value and the value helper text. Otherwise the
     * text shows steps with activity minutes, and the value shows the kcal balance.
     */
    private fun setEnergySum(info: TodaySummaryInfo) {
        val summary = info.daySummary.energySummary.get()
        if (summary != null) {
            val activitiesDuration: Int = summary.toActivitiesDuration()

            binding.energyBar.setText(DistanceFormatter.stepsAndTime(
                itemView.context, summary.steps, activitiesDuration
            ).toString())

            // Each side is rounded before subtracting. For example, energyIn 2100.6 becomes 2101
            // and energyOut 1800.4 becomes 1800, giving a balance of 301.
            val energy = summary.energyIn.roundToInt() - summary.energyOut.roundToInt()
            binding.energyBar.setValueText(
                EnergyFormatter.energyBalance(
                    itemView.context,
                    energy,
                    false,
                    TypefaceSpan("sans-serif-medium")
                )
            )

            // The text shows only when steps plus activity minutes is positive. The balance shows
            // only when energyOut is positive, even though it was computed above.
            binding.energyBar.setTextVisible(activitiesDuration + summary.steps > 0)
            binding.energyBar.setValueVisible(summary.energyOut > 0)
        } else {
            binding.energyBar.setTextVisible(false)
            binding.energyBar.setValueVisible(false)
            binding.energyBar.setValueHelperTextVisible(false)
        }
    }

    /**
     * NO_DATA gives the generic title and hides the value. CALCULATING shows the value together
     * with the "may take up to an hour" note. Any other state shows only the value, with the note
     * hidden.
     */
    private fun setHydrationSum(info: TodaySummaryInfo) {
        val hasData: Boolean = info.hydrationState != HydrationState.NO_DATA
        val calculating: Boolean = info.hydrationState == HydrationState.CALCULATING
        binding.waterBar.setTitleText(if (hasData) R.string.hydration_header_cur else R.string.hydration_header)
        if (hasData) {
            binding.waterBar.setValueText(
                hydrationStateSpannable(itemView.context, info.hydrationState)
            )
        }
        if (calculating) {
            binding.waterBar.setText(itemView.resources.getString(R.string.may_take_up_to_hour))
        }
        binding.waterBar.setTextVisible(calculating)
        binding.waterBar.setValueVisible(hasData)
    }

    private fun setNeuroSum(info: TodaySummaryInfo) {
        // The neuro bar exists only for a paired GoBe 3.0 device. With no device or any other
        // version, the bar and its divider are hidden and nothing else is set.
        if (info.syrarenDevice() == SyrarenDevice.EMPTY || info.syrarenDevice().version !=
            GoBeVersion.GOBE_3_0
        ) {
            binding.neuroBar.gone()
            binding.neuroDiv.gone()
            return
        }
        binding.neuroBar.show()
        binding.neuroDiv.show()
        val neuroBar: DashboardCard = binding.neuroBar
        neuroBar.setTitleText(R.string.neuro_title)
        neuroBar.setTextVisible(false)
        val neuroData = info.neuroData
        if (neuroData != null && neuroData != NeuroData.EMPTY) {
            // This also controls the "calculating..." text, so that text is visible only when the
            // trend is not STABLE.
            neuroBar.setTextVisible(neuroData.trend != NeuroTrend.STABLE)
            // While calculating, the value is hidden and the icon turns inactive, overriding the
            // color from setColorsIfActive. A calibration icon is shown instead.
            if (neuroData.calculating) {
                neuroBar.setValueVisible(false)
                neuroBar.setIconBackgroundColor(inactiveColor)
                neuroBar.setCalibrationIconVisible(true)
                neuroBar.setText(neuroBar.context.getString(R.string.calculating).lowercase() + "...")
            } else {
                // When offline, the icon keeps inactiveColor from setColorsIfActive.
                if (info.isOnline) {
                    neuroBar.setIconBackgroundColor(neuroColor)
                }
                neuroBar.setValueVisible(true)
                neuroBar.setCalibrationIconVisible(false)
                neuroBar.setValueText(neuroStateSpannable(neuroBar.context, neuroData.currentGsrLevel))
                neuroBar.setText(neuroTrendText(neuroBar.context, neuroData.trend))
            }
        }
    }

    /**
     * A missing sleep or awake average counts as 0. With awake 72 and sleep 0 the sum is 72, so
     * the text shows. With both missing the text stays hidden. The current pulse value shows only
     * when heartRate.isValid.
     */
    private fun setHeartSum(info: TodaySummaryInfo) {
        binding.heartBar.setTitleText(if (info.isOnline) R.string.pulse_header_cur else R.string.pulse_header)
        var hasValue = false
        val summary = info.daySummary.heartSummary.get()
        if (summary != null) {
            val averages = summary.averages
            if (averages != null) {
                val sleepAverage = averages[AverageType.SLEEP]
                val sleep = sleepAverage?.average ?: 0
                val awakeAverage = averages[AverageType.AWAKE]
                val awake = awakeAverage?.average ?: 0

                binding.heartBar.setText(formatPulseSleepAwake(itemView.context, awake, sleep))
                hasValue = awake + sleep > 0
            }
        }
        val heartRate = info.heartRate
        if (heartRate.isValid) {
            binding.heartBar.setValueText(
                pulse(itemView.context, heartRate.heartRate)
            )
        }
        binding.heartBar.setTextVisible(hasValue)
        binding.heartBar.setValueVisible(heartRate.isValid)
    }

    private fun setStressSum(info: TodaySummaryInfo) {
        // Accumulated stress above 0 takes priority over stressState for the title, value and
        // text. With accumulatedStress 15 and state CALCULATING, the bar shows the accumulated
        // title, a 15-minute value and accumulated_1 text. With 0 and NO_DATA, neither text nor
        // value is visible.
        val hasStress = info.stressState != StressState.NO_DATA
        val calculating = info.stressState == StressState.CALCULATING
        val accumulated = info.accumulatedStress > 0
        binding.stressBar.setTitleText(if (accumulated) R.string.accumulated_stress else R.string.stress_header)
        if (accumulated) {
            binding.stressBar.setValueText(
                itemView.context.minutesSpannable(info.accumulatedStress)
            )
        } else if (hasStress) {
            binding.stressBar.setValueText(
                getStressLevelSpannable(itemView.context, info.stressState)
            )
        }
        if (accumulated) {
            binding.stressBar.setText(R.string.accumulated_1)
        } else if (calculating) {
            binding.stressBar.setText(itemView.resources.getString(R.string.may_take_up_to_hour))
        }
        binding.stressBar.setTextVisible(accumulated || calculating)
        binding.stressBar.setValueVisible(accumulated || hasStress)
    }

    private fun setSleepSum(info: TodaySummaryInfo) {
        binding.sleepBar.setTitleText(R.string.night_header)

        // A null sleep summary hides both the text and the value, and the method returns early.
        val summary = info.daySummary.sleepSummary.get()
        if (summary == null) {
            binding.sleepBar.setTextVisible(false)
            binding.sleepBar.setValueVisible(false)
            return
        }

        val context = itemView.context
        // The duration is taken in minutes and truncated to Int. A value of 0 or less hides the
        // duration.
        val sleepDuration = summary.getSleepDuration(TimeUnit.MINUTES).toInt()
        if (sleepDuration > 0) {
            binding.sleepBar.setValueText(
                context.minutesSpannable(sleepDuration)
            )
            binding.sleepBar.setValueVisible(true)
        } else {
            binding.sleepBar.setValueVisible(false)
        }

        val quality = summary.quality
        // Quality shows only when it is above 0, as the localized label, ": " and the percent
        // string.
        if (quality > 0) {
            binding.sleepBar.setText((
                context.getString(R.string.sleep_quality) + ": " + percentString(context, quality)
            ))
            binding.sleepBar.setTextVisible(true)
        } else {
            binding.sleepBar.setTextVisible(false)
        }
    }

    private fun setWeightSum(info: TodaySummaryInfo) {
        // -1 means there is no measurement date to show
        val days = if (info.weight.isEmpty()) -1 else daysFrom(info.weight.measurementTime)
        // The fallback from measurements passes through Float before becoming Double, so it keeps
        // only Float precision. The value stays visible either way, even when the fallback is
        // used.
        val weight = if (info.weight.isEmpty()) info.weightFromMeasurements.toFloat()
            .toDouble() else info.weight.weight
        binding.weightBar.setValueText(
            weightSpannable(itemView.context, weight.toDouble(), info.weightUnits, true)
        )
        if (days >= 0) binding.weightBar.setText(daysToDash(days, getDate(info.weight.measurementTime)))
        // Overrides the weight icon color on every update, whatever isOnline is.
        binding.weightBar.setIconBackgroundColor(energyColor)
        binding.weightBar.setTextVisible(days >= 0)
        binding.weightBar.setValueVisible(true)
    }

    /**
     * Days 0 gives "today" and 1 gives "yesterday". Days 2 to 7 give a days-ago string. From 8 on,
     * it gives the date with slashes and the time, so 10 days shows as "date, time". The caller
     * passes only days of 0 or more.
     */
    private fun daysToDash(days: Int, date: Date): String =
        when {
            days == 0 -> itemView.context.getString(R.string.today_with_prefix)
            days == 1 -> itemView.context.getString(R.string.yesterday)
            days < 8 -> itemView.context.getDaysAgo(days)
            else -> format(itemView.context, "%s, %s", itemView.context.formatDateWithSlashes(date), formatTime(itemView.context, date))
        }

    /**
     * setColorsIfActive runs first, so the later neuro and weight color changes are not
     * overwritten.
     */
    fun setTodaySummary(todaySummaryInfo: TodaySummaryInfo) {
        setColorsIfActive(todaySummaryInfo.isOnline)
        setHeader(todaySummaryInfo)
        setEnergySum(todaySummaryInfo)
        setHydrationSum(todaySummaryInfo)
        setNeuroSum(todaySummaryInfo)
        setHeartSum(todaySummaryInfo)
        setStressSum(todaySummaryInfo)
        setSleepSum(todaySummaryInfo)
        setWeightSum(todaySummaryInfo)
    }
}

/**
 * Adds an activity's minutes only when that activity burned a positive kcal amount. For example,
 * routine 50 kcal with 30 min, walking 0 kcal with 20 min, and running 120 kcal with 15 min give
 * 45. No activities gives 0.
 */
fun EnergySummary.toActivitiesDuration(): Int {
    var mins = 0
    if (this.routineKcal > 0) mins += this.routineMins
    if (this.walkingKcal > 0) mins += this.walkingMins
    if (this.runningKcal > 0) mins += this.runningMins
    return mins
}
