/*
 * Shows the sleep-quality alarm row and lets the user change its threshold in a popup seek bar.
 * The popup shows the value while dragging, stores it in the EditAlarmInterface only when the
 * touch ends, and closes itself one second later. Bind refreshes the shown percentage and the day
 * helper, and clean removes the click listener and drops the helper, so bind adds the listener
 * again.
 */
package com.syraren.healbegobe.ui.graph.sleep.alarms

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.SeekBar

import com.syraren.healbegobe.databinding.LayoutAlarmPopupWindowBinding
import com.syraren.healbegobe.databinding.RecyclerAlarmByQualityBinding
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.EditAlarmInterface
import com.syraren.healbegobe.ui.graph.sleep.alarms.helpers.AlarmDaysHelper
import com.syraren.drawing.common.getDp

import java.lang.ref.WeakReference
import com.syraren.healbegobe.ui.common.formatter.percentString

class AlarmByQualityViewHolder(
        private val bindings: RecyclerAlarmByQualityBinding,
        private val editAlarmInterface: WeakReference<EditAlarmInterface>
) : AlarmViewHolder(bindings.root) {

    /**
     * Created on the first bind that finds an interface, and reset to null by clean.
     */
    private var alarmDaysHelper: AlarmDaysHelper? = null

    init {
        setupSleepQualityClick()
    }

    private fun setupSleepQualityClick() {
        bindings.sleepQuality.setOnClickListener { view ->
            val sleepQuality = editAlarmInterface.get()?.sleepQuality ?: return@setOnClickListener
            val binding = LayoutAlarmPopupWindowBinding.inflate(LayoutInflater.from(bindings.root.context))
            // Seek bar steps are 5% each, covering 60..100%
            binding.seekBar.max = 8
            // A stored value of 75 gives progress (75 - 60) / 5 = 3, and progress 8 maps back to
            // 100.
            binding.seekBar.progress = (sleepQuality - 60) / 5
            binding.text.text = percentString(view.context, calculateSleepQuality(sleepQuality))

            // The popup is as wide as the clicked view, and the final true makes it focusable.
            val window = PopupWindow(binding.root, view.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            window.elevation = getDp(2)
            window.isOutsideTouchable = true

            // Removing the listener on dismiss stops a late callback from writing to the row after
            // the popup has closed.
            window.setOnDismissListener {
                binding.seekBar.setOnSeekBarChangeListener(null)
            }

            binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // While dragging, only the popup and the row text change; the stored value is
                    // written in onStopTrackingTouch.
                    val sequence = percentString(view.context, calculateSleepQuality(progress * 5 + 60))
                    binding.text.text = sequence
                    bindings.sleepQuality.setText(sequence)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    editAlarmInterface.get()?.sleepQuality = seekBar.progress * 5 + 60
                    // The popup stays open for 1000 ms so the user can see the final value before
                    // it closes.
                    Handler(Looper.getMainLooper()).postDelayed({
                        window.dismiss()
                    }, 1000)
                }
            })
            window.showAsDropDown(view)
        }
    }

    override fun bind() {
        val context = bindings.root.context
        // The listener is set again here because clean removes it when the view is recycled.
        setupSleepQualityClick()
        // With no interface, bind returns before the day helper is created or bound.
        val sleepQuality = editAlarmInterface.get()?.sleepQuality ?: return
        val quality = calculateSleepQuality(sleepQuality)

        bindings.sleepQuality.setText(percentString(context, quality))
        if (alarmDaysHelper == null) {
            alarmDaysHelper = AlarmDaysHelper(bindings.days, editAlarmInterface)
        }
        alarmDaysHelper?.bind()
    }

    /**
     * The value is rounded down to a multiple of 5 and limited to 60..100: 87 becomes 85, 42
     * becomes 60 and 103 becomes 100.
     */
    private fun calculateSleepQuality(quality: Int): Int {
        return ((quality / 5) * 5).coerceAtLeast(60)
                .coerceAtMost(100)
    }

    override fun clean() {
        bindings.sleepQuality.setOnClickListener(null)
        alarmDaysHelper?.clean()
        alarmDaysHelper = null
    }
}
