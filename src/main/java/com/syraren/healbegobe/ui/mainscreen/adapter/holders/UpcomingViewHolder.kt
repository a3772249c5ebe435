/*
 * Renders a dashboard card with up to four rows: a low-battery warning, a REM alarm, a
 * sleep-quality alarm and a reminder of the last weight measurement. Click handlers are attached
 * once at construction and forward taps to a weakly held DashboardClickListener that setListener
 * supplies later. setInfo works out from UpcomingInfo which rows are visible, hides the others and
 * fills in text only for the visible rows.
 */
package com.syraren.healbegobe.ui.mainscreen.adapter.holders

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.DashboardUpcomingLayoutBinding
import com.syraren.healbegobe.ui.common.formatter.formatShortDate
import com.syraren.healbegobe.ui.common.formatter.getDaysAgo
import com.syraren.healbegobe.ui.common.formatter.minutesSemicolon
import com.syraren.healbegobe.ui.common.formatter.percentSpannable
import com.syraren.healbegobe.ui.common.formatter.timePeriodFromMins
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.mainscreen.adapter.DashboardClickListener
import com.syraren.healbegobe.ui.mainscreen.data.UpcomingInfo
import com.syraren.healbesdk.utils.dateutil.daysFrom
import com.syraren.healbesdk.utils.dateutil.getDate
import java.lang.ref.WeakReference

class UpcomingViewHolder(
    private val binding: DashboardUpcomingLayoutBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Held weakly so the holder does not keep the listener alive; it starts empty, so taps before
     * setListener do nothing.
     */
    private var listenerWeakReference = WeakReference<DashboardClickListener?>(null)

    init {
        bind()
    }

    /**
     * Both lambdas read the reference at click time, so a later setListener takes effect without
     * re-attaching the handlers.
     */
    private fun bind() {
        val alarmListener = View.OnClickListener {
            listenerWeakReference.get()?.onAlarmsClicked()
        }

        binding.alarmQuality.setOnClickListener(alarmListener)
        binding.alarmRem.setOnClickListener(alarmListener)
        binding.weightBar.setOnClickListener {
            listenerWeakReference.get()?.onWeightClicked()
        }
    }

    fun setListener(listener: DashboardClickListener) {
        listenerWeakReference = WeakReference(listener)
    }

    @SuppressLint("StringFormatInvalid")
    fun setInfo(info: UpcomingInfo) {
        val context = itemView.context
        // The battery row appears only for a level from 1 to 25 while not charging; for example, 0
        // or 26 hides it.
        val showBattery = info.batteryLevel in 1..25 && !info.isCharging
        val showQuality = !info.isQualityToday && info.qualityAlarm != null
        val showRem = info.remAlarm != null && info.isRemVisible
        // Parsed as (it ?: -1) > 1, so days is null when the timestamp is 0 or negative or when
        // daysFrom gives 1 or less; for example, 3 keeps 3 and 1 gives null, which hides the
        // weight row.
        val days = info.weightTimestamp.takeIf { it > 0 }?.let { daysFrom(it) }
            .takeIf { it ?: -1 > 1 }

        val daysText = if (days != null) {
            // From 1 to 7 days the text uses a relative phrase; from 8 days on it shows the short
            // calendar date of the timestamp instead.
            if (days < 8) {
                "${context.getString(R.string.last_weight_in)} ${context.getDaysAgo(days)}"
            } else {
                val date = getDate(info.weightTimestamp)
                "${context.getString(R.string.last_weight_in)} ${context.formatShortDate(date)}"
            }
        } else ""

        binding.apply {
            sensorDiv.gone(!showBattery)
            sensorBar.gone(!showBattery)
            remDiv.gone(!showRem)
            alarmRem.gone(!showRem)
            qualityDiv.gone(!showQuality)
            alarmQuality.gone(!showQuality)
            weightDiv.gone(days == null)
            weightBar.gone(days == null)
            // valueBat is hidden on every bind, whatever the battery state.
            valueBat.gone()

            if (days != null) this.weightBar.setText(daysText)
            if (showBattery) {
                icon.setBatteryLevel(info.batteryLevel, info.isCharging)
                text.text = context.getString(R.string.battery_level, info.batteryLevel)
            }

            // Repeating the null check lets remAlarm smart-cast to non-null inside the block.
            if (showRem && info.remAlarm != null) {
                // A window of 0 or less uses a separate string instead of formatting a zero-length
                // period.
                alarmRem.setText(if (info.remAlarm.timeWindowDuration > 0) {
                    context.getString(
                        R.string.by_time_in,
                        context.timePeriodFromMins(info.remAlarm.timeWindowDuration)
                    )
                } else {
                    context.getString(R.string.by_time_in_zero)
                })
                alarmRem.setValueText(
                    context.minutesSemicolon(info.remAlarm.minutesSinceMidnight)
                )
            }

            if (showQuality && info.qualityAlarm != null) {
                alarmQuality.setValueText(
                    context.percentSpannable(info.qualityAlarm.sleepQuality)
                )
            }
        }
    }
}
