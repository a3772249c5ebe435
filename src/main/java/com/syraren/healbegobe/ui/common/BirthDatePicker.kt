/*
 * Shows a Material date picker for a birth date, limited to dates that make the user between 18
 * and 100 years old, and reports the picked day as a Date. The bounds and the preselected day are
 * turned into UTC milliseconds for the picker. A confirmed pick goes to onPick, and every
 * dismissal calls onDismiss.
 */
package com.syraren.healbegobe.ui.common

import androidx.fragment.app.FragmentManager

import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.syraren.healbegobe.R
import com.syraren.healbesdk.business_api.converters.DateConverter
import com.syraren.healbesdk.business_api.user.data.YMD
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbesdk.utils.dateutil.utcCalendar

import java.util.Date

fun FragmentManager.showBirthDatePicker(
    birthDate: YMD?,
    tag: String?,
    onPick: (Date) -> Unit,
    onDismiss: () -> Unit
) {
    // A picker already shown under this tag is not opened a second time; with a null tag no check
    // is made.
    if(tag != null && findFragmentByTag(tag) != null) return

    val minDate = YMD.fromAge(100)
    val minUtcTimestamp = DateConverter.ymdToTime(minDate).utcCalendar.timeInMillis
    val maxDate = YMD.fromAge(18)
    val maxUtcTimestamp = DateConverter.ymdToTime(maxDate).utcCalendar.timeInMillis

    // Both validators must pass, so only days between the 100-year and 18-year bounds can be
    // picked.
    val dateValidator = CompositeDateValidator.allOf(
        listOf(DateValidatorPointBackward.before(maxUtcTimestamp), DateValidatorPointForward.from(minUtcTimestamp))
    )

    // Without a stored birth date the picker opens on the date for age 36.
    val selectedYear = birthDate ?: YMD.fromAge(36)
    val selectedDate = DateConverter.ymdToTime(selectedYear).utcCalendar.timeInMillis
    val constraintsBuilderRange: CalendarConstraints = CalendarConstraints.Builder()
        .setStart(minUtcTimestamp)
        .setEnd(maxUtcTimestamp)
        .setValidator(dateValidator)
        .build()

    val picker = MaterialDatePicker.Builder.datePicker()
        .setSelection(selectedDate)
        .setCalendarConstraints(constraintsBuilderRange)
        .setTitleText(R.string.date_of_birth)
        .build()

    picker.addOnPositiveButtonClickListener {
        if (it != null) {
            // selection is in milliseconds, timestamps are in seconds
            onPick.invoke(getDate(it / 1000L))
        }
    }

    picker.addOnDismissListener {
        onDismiss()
    }

    // The tag given here is the one the check at the top looks up.
    picker.show(this, tag)
}
