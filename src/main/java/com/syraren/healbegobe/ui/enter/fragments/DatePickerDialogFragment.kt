/*
 * Shows a date chooser built from three NumberPickers for day, month and year, limited to a range
 * derived from two ages passed as arguments. getInstance stores the start date and the ages in the
 * arguments bundle and keeps the OK callback on the instance. onCreate turns the ages into min and
 * max UTC calendars, onCreateDialog inflates the pickers into an AlertDialog, and onStart wires
 * and fills them. Each month or year change goes through updateDaysRange to narrow the ranges near
 * the limits. On OK the picker values become millis through currentDate and reach the callback as
 * a YMD.
 */
package com.syraren.healbegobe.ui.enter.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.syraren.healbegobe.R
import com.syraren.healbesdk.business_api.converters.DateConverter
import com.syraren.healbesdk.business_api.user.data.YMD
import com.syraren.healbesdk.utils.dateutil.currentUtcCalendar
import com.syraren.healbesdk.utils.dateutil.utcCalendar
import java.util.Calendar
import java.util.Date

class DatePickerDialogFragment: DialogFragment() {
    private var view: ViewGroup? = null
    private lateinit var okListener: (YMD)->Unit
    private lateinit var npDay: NumberPicker
    private lateinit var npMonth: NumberPicker
    private lateinit var npYear: NumberPicker
    /**
     * Filled in onCreate from the arguments; initViews reads both, so the fragment needs arguments
     * before it starts, and the code uses min as the lower year bound.
     */
    private lateinit var min: Calendar
    private lateinit var max: Calendar

    /**
     * Reads the pickers into a UTC timestamp, moving the 1-based picker month to Calendar's
     * 0-based month (4 becomes 3) and lowering the day to the month's length when it is too large.
     */
    private val currentDate: Long get() {
        val utc = currentUtcCalendar
        utc.set(Calendar.YEAR, npYear.value)
        utc.set(Calendar.MONTH, npMonth.value - 1)
        var day = npDay.value
        if (day > utc.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            day = utc.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
        utc.set(Calendar.DAY_OF_MONTH, day)
        return utc.timeInMillis
    }

    /**
     * toYMD never returns null, so the age-36 fallback is used only when arguments is null.
     */
    private val current: YMD get() = arguments?.toYMD() ?: YMD.fromAge(36)

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PickerDialogTheme)
        return activity?.let {
            // The positive button reads the pickers when it is clicked, not when the dialog is
            // built.
            AlertDialog.Builder(it, R.style.PickerDialogTheme)
                .setTitle("")
                .setPositiveButton(R.string.ok) { _, _ -> okListener(DateConverter.dateToYMD(Date(currentDate))) }
                .setNegativeButton(R.string.cancel, null)
                .setView(bind())
                .create()
        } ?: throw IllegalStateException("Activity couldn't  be null")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Each age goes through YMD.fromAge and DateConverter into a UTC calendar, so the
            // limits are whole dates, not just years.
            min = (DateConverter.ymdToTime(YMD.fromAge(it.getInt(ageMin)))).utcCalendar
            max = (DateConverter.ymdToTime(YMD.fromAge(it.getInt(ageMax)))).utcCalendar
        }
    }

    /**
     * The pickers already exist because onCreateDialog has called bind, and each start sets them
     * back to the argument date.
     */
    override fun onStart() {
        super.onStart()
        initViews()
    }

    @SuppressLint("InflateParams")
    private fun bind(): View {
        // Inflated with no parent; the ViewGroup is kept so updatePos can remove its children and
        // add them back in a new order.
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_date_picker, null) as ViewGroup
        npDay = view!!.findViewById(R.id.npDay)
        npMonth = view!!.findViewById(R.id.npMonth)
        npYear = view!!.findViewById(R.id.npYear)
        return view!!
    }

    override fun onDestroyView() {
        // Clears the listeners that initViews set.
        npDay.setOnValueChangedListener(null)
        npYear.setOnValueChangedListener(null)
        npMonth.setOnValueChangedListener(null)
        super.onDestroyView()
    }

    private fun initViews() {
        val listener = NumberPicker.OnValueChangeListener { picker, _, newVal ->
            updateDaysRange(picker, newVal)
        }
        npDay.setOnValueChangedListener(listener)
        npYear.setOnValueChangedListener(listener)
        npMonth.setOnValueChangedListener(listener)

        val date = DateConverter.ymdToTime(current).utcCalendar
        npYear.minValue = min[Calendar.YEAR]
        npYear.maxValue = max[Calendar.YEAR]

        npMonth.minValue = 1
        npMonth.maxValue = 12
        npDay.minValue = 1

        npYear.value = date[Calendar.YEAR]

        npMonth.value = date[Calendar.MONTH] + 1

        // The day range is set here, after year and month, so that the day value assigned next
        // falls inside bounds that already match the start month.
        updateDaysRange(npYear, npYear.value)

        npDay.value = date[Calendar.DAY_OF_MONTH]

        updatePos()
        updateTitle()
    }

    private fun updateTitle() {
        dialog?.apply {
            setTitle(TextFormatter.getLocalizedDate(context, currentDate, 1))
        }
    }

    // Orders the day, month and year pickers as they appear in the locale's date pattern.
    private fun updatePos() {
        context?.let {
            // Keeps the first d, m and y of the lowercased pattern and ignores every other letter:
            // "MM/dd/yyyy" gives [1, 0, 2], so the month picker comes first.
            val items = LocaleTool.getLocalePattern(it).toLowerCase()
                    .toCharArray().fold(arrayListOf<Int>()) { acc, char ->
                        when (char) {
                            'd' -> if (!acc.contains(0)) acc.add(0)
                            'm' -> if (!acc.contains(1)) acc.add(1)
                            'y' -> if (!acc.contains(2)) acc.add(2)
                        }
                        acc
                    }
            // A picker whose letter is missing from the pattern is not added back.
            view?.removeAllViews()
            items.forEach {
                when (it) {
                    0 -> view?.addView(npDay)
                    1 -> view?.addView(npMonth)
                    2 -> view?.addView(npYear)
                }
            }
        }

    }

    private fun updateDaysRange(picker: NumberPicker, newVal: Int) {
        fun monthPikerBounds(min: Int, max: Int) {
            npMonth.minValue = min
            npMonth.maxValue = max
        }

        fun dayPikerBounds(min: Int, max: Int) {
            npDay.maxValue = max
            npDay.minValue = min
        }

        // A change to the day picker needs no new ranges and only refreshes the title.
        if (picker != npDay) {
            val current = Date(currentDate).utcCalendar
            val new = picker.actualCalendar(newVal)

            when {
                // In the lower-limit year, months start at the min month, and days start at the
                // min day only in that month: with a lower limit of 15 March, the months run 3..12
                // and March offers days 15 to its end.
                current[Calendar.YEAR] == min[Calendar.YEAR] -> {
                    monthPikerBounds(min.get(Calendar.MONTH) + 1, 12)
                    current.timeInMillis = currentDate
                    if (current[Calendar.MONTH] == min[Calendar.MONTH]) {
                        dayPikerBounds(min.get(Calendar.DAY_OF_MONTH), current.getActualMaximum(Calendar.DAY_OF_MONTH))
                    } else dayPikerBounds(1, new.getActualMaximum(Calendar.DAY_OF_MONTH))

                }
                // In the upper-limit year, months end at the max month, and in that month days end
                // at the max day.
                current[Calendar.YEAR] == max[Calendar.YEAR] -> {
                    monthPikerBounds(1, max.get(Calendar.MONTH) + 1)
                    current.timeInMillis = currentDate
                    if (current[Calendar.MONTH] == max[Calendar.MONTH]) {
                        dayPikerBounds(1, max.get(Calendar.DAY_OF_MONTH))
                    } else dayPikerBounds(1, new.getActualMaximum(Calendar.DAY_OF_MONTH))
                }
                else -> {
                    // Between the limits, all months are shown and the day is lowered to fit the
                    // new month's length.
                    val day = new.getActualMaximum(Calendar.DAY_OF_MONTH)
                    dayPikerBounds(1, day)
                    monthPikerBounds(1, 12)
                    npDay.value = if (npDay.value <= day) npDay.value else day
                }
            }

        }

        updateTitle()
    }

    /**
     * Builds the calendar the pickers are moving to, taking the year from npYear and the month and
     * day from getMonth and getDay.
     */
    private fun NumberPicker.actualCalendar(newValue: Int): Calendar {
        val calendar = currentUtcCalendar
        calendar.set(Calendar.YEAR, npYear.value)
        calendar.set(Calendar.MONTH, getMonth(this, newValue))
        calendar.set(Calendar.DAY_OF_MONTH, getDay(this, newValue))
        return calendar
    }

    /**
     * Outside the range the month snaps to the limit's month; otherwise it uses the new value when
     * the month picker changed, or the month picker's value.
     */
    private fun getMonth(picker: NumberPicker, newVal: Int) =
        Date(currentDate).utcCalendar.let {
            when {
                it.before(min) -> min[Calendar.MONTH]
                it.after(max) -> max[Calendar.MONTH]
                else -> if (picker == npMonth) newVal - 1 else npMonth.value - 1
            }
        }

    /**
     * Checks the chosen month against the limits, snaps to the limit's day when out of range, and
     * otherwise caps the day at that month's length.
     */
    private fun getDay(picker: NumberPicker, newVal:  Int): Int {
        val date = Date(currentDate).utcCalendar
        val value = if (picker == npMonth) newVal - 1 else npMonth.value - 1
        date[Calendar.MONTH] = value
        return if (date.before(min)) {
            min[Calendar.DAY_OF_MONTH]
        } else if (date.after(max)) {
            max[Calendar.DAY_OF_MONTH]
        } else {
            val day = date.getActualMaximum(Calendar.DAY_OF_MONTH)
            val cday = date[Calendar.DAY_OF_MONTH]
            if (cday > day) day else cday
        }
    }

    companion object {
        /**
         * Bundle keys for the start date and the two ages.
         */
        private const val dateY = "date_y"
        private const val dateM= "date_m"
        private const val dateD= "date_d"
        private const val ageMin = "ageMin"
        private const val ageMax = "ageMax"

        /**
         * min and max are ages, not dates, and the listener lives only on this instance, not in
         * the bundle.
         */
        fun getInstance(date: YMD, min: Int, max: Int, listener: (YMD) -> Unit) = DatePickerDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(dateY, date.Y)
                putInt(dateM, date.M)
                putInt(dateD, date.D)
                putInt(ageMin, min)
                putInt(ageMax, max)
            }
            okListener = listener
        }

        /**
         * Missing keys read as 0 through getInt.
         */
        private fun Bundle.toYMD(): YMD? = YMD(getInt(dateY), getInt(dateM), getInt(dateD))

    }

}
