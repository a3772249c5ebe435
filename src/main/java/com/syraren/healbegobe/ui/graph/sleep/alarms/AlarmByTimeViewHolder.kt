/*
 * Shows and edits one wake-by-time alarm inside a RecyclerView row. The holder reads the alarm's
 * minutes from midnight and its wake window length from an EditAlarmInterface held through a weak
 * reference. It writes changes back through that interface and calls bind() after each change to
 * redraw the time, the window label and the hint. Tapping the time opens a Material time picker,
 * and tapping the window opens a popup with a seek bar in five-minute steps. Day selection is
 * handled by an AlarmDaysHelper that is created on first bind and released in clean().
 */
package com.syraren.healbegobe.ui.graph.sleep.alarms

import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.SeekBar
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.LayoutAlarmPopupWindowBinding
import com.syraren.healbegobe.databinding.RecyclerAlarmByTimeBinding
import com.syraren.healbegobe.main.util.IntentUtils
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.EditAlarmInterface
import com.syraren.healbegobe.ui.common.tools.DurationTool
import com.syraren.healbegobe.ui.graph.sleep.alarms.helpers.AlarmDaysHelper
import com.syraren.healbesdk.utils.dateutil.minus
import com.syraren.drawing.common.dp
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbegobe.ui.common.formatter.is24HourFormat
import com.syraren.healbesdk.utils.dateutil.dateFromMinutes

/**
 * The editing interface is held weakly, so every listener reads it again and does nothing once it
 * has been cleared.
 */
class AlarmByTimeViewHolder(
    private val bindings: RecyclerAlarmByTimeBinding,
    private val editAlarmInterface: WeakReference<EditAlarmInterface>
) : AlarmViewHolder(bindings.root) {

    companion object {}

    init {
        // Listeners are set here so a new holder responds to taps before its first bind(). bind()
        // sets them again.
        setClickListeners()
    }

    private fun setClickListeners() {
        bindings.time.setOnClickListener {
            val eai = editAlarmInterface.get() ?: return@setOnClickListener
            IntentUtils.getActivityOrNull(bindings.root.context)?.supportFragmentManager?.let {
                val context = bindings.root.context
                val minutesFromMidnight = eai.minutesFromMidnight

                // The hour is capped at 23 to stay in the picker's range. For example, 1440
                // minutes gives 24, which is shown as 23, and the minute is 1440 % 60 = 0.
                val picker = MaterialTimePicker.Builder()
                    .setHour((minutesFromMidnight / 60).coerceAtMost(23))
                    .setMinute(minutesFromMidnight % 60)
                    .setTimeFormat(if (is24HourFormat(context)) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H)
                    .setTheme(R.style.TimePickerNight)
                    .build().apply {
                        addOnPositiveButtonClickListener {
                            // The interface is read again at confirm time because the dialog can
                            // stay open after the reference clears. bind() then redraws the row
                            // from the stored value.
                            editAlarmInterface.get()?.setTime(this.hour, this.minute)
                            bind()
                        }
                        show(it, "alarm_by_time_time_picker")
                    }
            }
        }

        bindings.timeWindow.setOnClickListener { view ->
            val eai = editAlarmInterface.get() ?: return@setOnClickListener

            val timeWindowDuration = eai.timeWindowDuration

            val popupView = LayoutAlarmPopupWindowBinding.inflate(LayoutInflater.from(bindings.root.context))
            // one seek bar step is 5 minutes
            popupView.seekBar.apply {
                // Twelve steps of five minutes give a window of 0 to 60 minutes. A stored 37
                // becomes progress 7.
                max = 12
                progress = timeWindowDuration / 5
            }
            // The value is rounded down to a whole step so the label matches the seek bar
            // position: 37 is shown as 35.
            popupView.text.text = DurationTool.stringValue(view.context, timeWindowDuration / 5 * 5)
            val popup = PopupWindow(popupView.root, view.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
                elevation = 2.dp.toFloat()
                isOutsideTouchable = true
                // Clearing the seek bar listener on dismiss stops later callbacks from touching
                // this holder's views.
                setOnDismissListener { popupView.seekBar.setOnSeekBarChangeListener(null) }
            }
            popupView.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    val text = DurationTool.stringValue(seekBar.context, progress * 5)
                    popupView.text.text = text
                    // While dragging, only the two labels change. The value is stored only on
                    // release.
                    this@AlarmByTimeViewHolder.bindings.timeWindow.setText(text)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    editAlarmInterface.get()?.timeWindowDuration = seekBar.progress * 5
                    // The popup closes one second after release rather than at once, and the row
                    // is redrawn right away.
                    Handler(Looper.getMainLooper()).postDelayed({ popup.dismiss() }, 1000)
                    bind()
                }
            })
            popup.showAsDropDown(view)
        }
    }

    private var alarmDaysHelper: AlarmDaysHelper? = null

    /**
     * The click listeners are set in init and again on every bind(), so a cleaned holder becomes
     * clickable again once bound.
     */
    override fun clean() {
        bindings.time.setOnClickListener(null)
        bindings.timeWindow.setOnClickListener(null)
        alarmDaysHelper?.clean()
        alarmDaysHelper = null
    }

    override fun bind() {
        setClickListeners()
        val context = bindings.root.context
        // If the interface is gone, the row keeps the text it last showed.
        val eai = editAlarmInterface.get() ?: return

        val minutesFromMidnight = eai.minutesFromMidnight
        val timeWindowDuration = eai.timeWindowDuration

        val format = if (DateFormat.is24HourFormat(context)) {
            "HH:mm"
        } else {
            "hh:mm a"
        }
        val startTime = dateFromMinutes(minutesFromMidnight)
        val timeStr = formatDate(context, startTime, format)

        bindings.time.setText(timeStr)

        bindings.timeWindow.setText(DurationTool.stringValue(context, timeWindowDuration))

        // With a window, the hint shows a range. For a wake time of 07:00 and a 30-minute window,
        // 1800 seconds are subtracted, giving "06:30 - 07:00". With a zero window, only the wake
        // time is shown.
        val timeText = if (timeWindowDuration != 0) formatDate(
            context,
            startTime.minus(TimeUnit.MINUTES.toSeconds(timeWindowDuration.toLong())),
            format
        ) + " - " + timeStr else timeStr
        if (timeWindowDuration == 0)
            bindings.alarmHint.text = context.getString(R.string.go_be_will_wake_exacty, timeText)
        else
            bindings.alarmHint.text = context.getString(R.string.go_be_will_wake_up, timeText)

        // The helper is created once and reused on later binds until clean() releases it.
        alarmDaysHelper = alarmDaysHelper ?: AlarmDaysHelper(bindings.days, editAlarmInterface)
        alarmDaysHelper?.bind()
    }
}
