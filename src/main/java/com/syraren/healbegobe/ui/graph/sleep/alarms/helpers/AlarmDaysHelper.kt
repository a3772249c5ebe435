/*
 * Binds a repeat switch and seven day views to an EditAlarmInterface that is held weakly. Each
 * toggle is written back to that interface, and the views are then redrawn from it through bind.
 * Day views are tagged once with AlarmDay values, and a WeekDaysTextResizer evens out their text
 * size. Colors and the selected background are cached in the companion and shared by all
 * instances. A reference count goes up in init and down in clean, and clears that cache when it
 * reaches zero, so each instance should call clean once.
 */
package com.syraren.healbegobe.ui.graph.sleep.alarms.helpers

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat

import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.ViewAlarmDaysBinding
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.EditAlarmInterface
import com.syraren.healbesdk.business_api.alarms.data.AlarmDay

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger
import com.syraren.healbegobe.ui.common.formatter.getWeek
import com.syraren.healbegobe.ui.common.hide

class AlarmDaysHelper(
    private val bindings: ViewAlarmDaysBinding,
    private val editAlarmInterface: WeakReference<EditAlarmInterface>
) {
    /**
     * Order matters here, because initTags gives the view at index i the i-th day returned by
     * getWeek.
     */
    private val weekdays = listOf(
        bindings.wd1, bindings.wd2, bindings.wd3, bindings.wd4, bindings.wd5, bindings.wd6,
        bindings.wd7
    )
    private var weekDaysTextResizer: WeekDaysTextResizer? = null

    init {
        refCount.incrementAndGet()
        weekDaysTextResizer = WeekDaysTextResizer(weekdays)
        initTags()

        // The model is updated first, so bind shows or hides the day row from the new repeat
        // value.
        bindings.repeat.setOnCheckedChangeListener { _, isChacked ->
            editAlarmInterface.get()?.apply { isRepeatAlarm = isChacked }
            bind()
        }

        // Views without an AlarmDay tag are ignored; a tapped day is toggled in the model and the
        // whole row is redrawn.
        val listener = View.OnClickListener {
            val day = it?.tag as? AlarmDay
            if (day != null) {
                editAlarmInterface.get()?.apply { toggleDay(day) }
                bind()
            }
        }
        weekdays.forEach { it.setOnClickListener(listener) }
    }

    fun bind() {
        val context = bindings.root.context
        // If the weakly held interface has been collected, the views are left unchanged.
        val vm = editAlarmInterface.get() ?: return

        // Assigning isChecked fires the repeat listener, which calls bind again; this check limits
        // that to one extra round.
        if (bindings.repeat.isChecked != vm.isRepeatAlarm)
            bindings.repeat.isChecked = vm.isRepeatAlarm
        bindings.weekdays.hide(!vm.isRepeatAlarm)

        val days = vm.days
        weekdays.forEach {
            val tag = it.tag as? AlarmDay
            if (tag != null && days.contains(tag)) {
                if (it.currentTextColor != getSelectedDayTextColor(context))
                    it.setTextColor(getSelectedDayTextColor(context))
                // The shared cached drawable is assigned only when the view has no background yet.
                if (it.background == null)
                    it.background = getSelectedDayBackground(context)
            } else {
                if (it.currentTextColor != getUnselectedDayTextColor(context))
                    it.setTextColor(getUnselectedDayTextColor(context))
                it.background = null
            }
        }
    }

    fun clean() {
        bindings.repeat.setOnCheckedChangeListener(null)

        weekdays.forEach { it.setOnClickListener(null) }
        weekDaysTextResizer?.clean()
        weekDaysTextResizer = null
        Companion.clean()
    }

    /**
     * Tagging runs only while wd1 is untagged, so rebinding the same views keeps their tags and
     * does not bind the resizer again. Letters are looked up by the day's ordinal, not by the
     * view's position.
     */
    private fun initTags() {
        if (bindings.wd1.tag == null) {
            val context = bindings.wd1.context
            val letters = context.resources.getStringArray(R.array.week_first_letter)
            val days = getWeek(context)
            weekdays.forEachIndexed { index, tv ->
                tv.tag = days[index]
                tv.text = letters[days[index].ordinal]
            }

            weekDaysTextResizer?.bindView(bindings.root)
        }
    }

    companion object {
        private val refCount = AtomicInteger(0)

        private var selectedDayTextColor: Int? = null
        private var unselectedDayTextColor: Int? = null
        private var selectedDayBackground: Drawable? = null

        fun getSelectedDayTextColor(context: Context): Int {
            return selectedDayTextColor ?: ContextCompat.getColor(
                context,
                android.R.color.white
            ).also { selectedDayTextColor = it }
        }

        fun getUnselectedDayTextColor(context: Context): Int {
            return unselectedDayTextColor ?: ContextCompat.getColor(
                context,
                R.color.light_black_87
            ).also { unselectedDayTextColor = it }
        }

        fun getSelectedDayBackground(context: Context): Drawable? {
            return selectedDayBackground ?: ContextCompat.getDrawable(
                context, R.drawable.bckg_ic_night_round
            ).also { selectedDayBackground = it }
        }

        /**
         * Only the call that brings the count to zero clears the cache; the next getter call
         * reloads the value from the context it is given.
         */
        fun clean() {
            if (refCount.decrementAndGet() == 0) {
                selectedDayTextColor = null
                unselectedDayTextColor = null
                selectedDayBackground = null
            }
        }
    }
}
