/*
 * Builds the add-or-edit weight entry screen: a date field, a time field and one or two weight
 * inputs, all drawn from the AddWeightViewModel's state. The optional weight is handed to the
 * model, and BaseComposeScreen passes each new state to the content lambda. Model events go to
 * reactToEvent, which either navigates up or shows a snackbar. Tapping the date or time field
 * opens a Material picker through the FragmentManager, and the picked values go back to the model.
 * The unit in state decides whether the weight is typed into one field or split into stones and
 * pounds.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.base.SnackBarManager
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenAppBar
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenReadOnlyTextField
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenTextButton
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenTextField
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.addweight.AddWeightEvent
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.addweight.AddWeightState
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.addweight.AddWeightViewModel
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import org.koin.androidx.compose.getViewModel
import com.syraren.healbegobe.ui.common.formatter.formatDayMonthYearOrToday
import com.syraren.healbegobe.ui.common.formatter.formatTime
import com.syraren.healbegobe.ui.common.formatter.is24HourFormat
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShort
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShortSmall
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.minus

@Composable
fun AddWeightScreen(
        fm: FragmentManager,
        navController: NavController,
        model: AddWeightViewModel = getViewModel(),
        weight: Weight? = null
) {
    // Runs on every recomposition of this screen, so the model sees the current weight argument
    // before it renders; a null weight puts the screen in add mode.
    model.weightToEdit = weight
    val context = LocalContext.current
    // BaseComposeScreen supplies a SnackBarManager to the event lambda and the current
    // AddWeightState plus scaffold padding to the content lambda. The context captured above is
    // what reactToEvent uses for snackbar strings.
    BaseComposeScreen(
            viewModel = model,
            reactToEvent = { snackBarManager, event ->
                reactToEvent(event, snackBarManager, navController, context)
            },
            topBar = {
                SyrarenAppBar(
                        title = R.string.add_weight,
                        iconLeft = ImageVector.vectorResource(
                                R.drawable.ic_close_gray
                        ),
                        onIconClick = { model.onCancelClicked() },
                        contentRight = {
                            SyrarenTextButton(
                                    text = appBarText(weight),
                                    onClick = {
                                        model.onSaveWeightClicked(context)
                                    }
                            )
                        }
                )
            },
    ) { paddingValues, state ->
        Content(fm, state, model, paddingValues)
    }
}

@Composable
private fun Content(
        manager: FragmentManager,
        state: AddWeightState,
        model: AddWeightViewModel,
        paddingValues: PaddingValues
) {
    // From the scaffold padding only the top inset is applied; the start and end padding is a
    // fixed 16dp.
    Column(
            Modifier.fillMaxWidth()
                    .padding(
                            start = 16.dp,
                            end = 16.dp,
                            top = paddingValues.calculateTopPadding()
                    ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        DateTimeFields(manager, state, model)
        // ST_LBS needs two inputs, stones and pounds, while any other unit is a single decimal
        // value.
        if (state.units == WeightUnits.ST_LBS) {
            TwoWeightField(state, model)
        } else {
            OneWeightField(state, model)
        }
    }
}

@Composable
private fun DateTimeFields(
        manager: FragmentManager,
        state: AddWeightState,
        model: AddWeightViewModel
) {
    val context = LocalContext.current
    Row(
            Modifier.fillMaxWidth().padding(vertical = 24.dp),
            Arrangement.SpaceBetween,
            Alignment.Top
    ) {
        SyrarenReadOnlyTextField(
                modifier = Modifier.weight(1.0f).padding(end = 16.dp).clickable {
                    // The picker opens on the millis of the date already in state, and its
                    // callback delivers year, zero-based Calendar month and day of month to the
                    // model.
                    showDatePicker(manager, state.date.time.time) { y, m, d ->
                        model.onDateSelect(y, m, d)
                    }
                },
                label = stringResource(R.string.date),
                value = context.formatDayMonthYearOrToday(state.date.time),
        )
        SyrarenReadOnlyTextField(
                modifier = Modifier.weight(1.0f).clickable {
                    // Hour and minute are read from the state Calendar at tap time, so the picker
                    // opens on the time already chosen. Note the minute-then-hour argument order
                    // that showTimePicker expects.
                    val currentHour = state.date.get(Calendar.HOUR_OF_DAY)
                    val currentMinute = state.date.get(Calendar.MINUTE)
                    showTimePicker(manager, context, currentMinute, currentHour) { h, m ->
                        model.onTimeSelect(h, m)
                    }
                },
                label = stringResource(R.string.time),
                value = formatTime(context, state.date.time)
        )
    }
}

@Composable
private fun OneWeightField(
        state: AddWeightState,
        model: AddWeightViewModel
) {
    Row(
            Modifier.fillMaxWidth(),
            Arrangement.Start,
            Alignment.Top
    ) {
        // The raw text goes straight to the model on each keystroke, and the model decides isError
        // and errorText; the field only mirrors them.
        SyrarenTextField(
                value = state.weightStr,
                onValueChange = { model.onWeightChange(it) },
                trailingIcon = { TextFieldTrailingIcon(state.isError, state.units) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                label = stringResource(R.string.weight),
                errorText = state.errorText,
                isError = state.isError
        )
    }
}

// Stones and pounds are entered in two separate fields
@Composable
private fun TwoWeightField(
        state: AddWeightState,
        model: AddWeightViewModel
) {
    // Each field reports both strings on change, taking the other one from the current state, so
    // the model always gets the stones and pounds pair together. Both fields show isError, but
    // only the stones field shows errorText, so the message appears once under the row.
    Row(
            Modifier.fillMaxWidth(),
            Arrangement.Start,
            Alignment.Top
    ) {
        // Stones are entered as whole numbers, so this field gets a Number keyboard, while the
        // pounds field below allows decimals.
        SyrarenTextField(
                modifier = Modifier.weight(1.0f).padding(end = 16.dp),
                value = state.weightStStr,
                onValueChange = { model.onWeightChange(it, state.weightLbsStr) },
                trailingIcon = { TextFieldTrailingIcon(state.isError, state.units) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                label = stringResource(R.string.weight),
                errorText = state.errorText,
                isError = state.isError
        )
        SyrarenTextField(
                modifier = Modifier.weight(1.0f),
                value = state.weightLbsStr,
                onValueChange = { model.onWeightChange(state.weightStStr, it) },
                trailingIcon = { TextFieldTrailingIcon(state.isError, state.units, true) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                label = stringResource(R.string.weight),
                isError = state.isError
        )
    }
}

/**
 * When the state is in error, a red icon replaces the unit label. The third argument makes the
 * second of the two ST_LBS fields use the small unit text instead of the regular short one.
 */
@Composable
private fun TextFieldTrailingIcon(
        isError: Boolean,
        units: WeightUnits,
        isTwoWeightSecond: Boolean = false
) = if (isError) {
    Image(
            painter = painterResource(R.drawable.ic_error_red),
            contentDescription = null
    )
} else {
    Text(
            text = if (isTwoWeightSecond) {
                unitsShortSmall(LocalContext.current, units)
            } else {
                unitsShort(LocalContext.current, units)
            },
            style = MaterialTheme.typography.subtitle1
    )
}

@Composable
internal fun appBarText(weight: Weight?): String = if (weight == null) {
    stringResource(R.string.add)
} else {
    stringResource(R.string.save)
}

private fun reactToEvent(
        event: AddWeightEvent,
        snackBarManager: SnackBarManager,
        controller: NavController,
        context: Context
) {
    // Saving and cancelling both leave the screen by popping the back stack. Only the future-time
    // error keeps the user here, with a long snackbar.
    when (event) {
        AddWeightEvent.SaveSuccess -> {
            controller.navigateUp()
        }
        AddWeightEvent.Cancel -> {
            controller.navigateUp()
        }
        AddWeightEvent.TimeInFutureError -> {
            snackBarManager.show(
                    message = context.getString(R.string.cannot_select_time),
                    duration = SnackbarDuration.Long
            )
        }
    }
}

private fun showDatePicker(
        manager: FragmentManager?,
        selection: Long,
        onSelect: ((year: Int, month: Int, day: Int) -> Unit)
) {
    // The tag lookup stops a second picker from stacking on a fast double tap. A null manager
    // means no picker is shown at all.
    if (manager != null && manager.findFragmentByTag("ADD_WEIGHT_DATE_PICKER") == null) {
        // The selectable range starts 100 years before now. The end is taken from dayEnd(0) minus
        // one, and the validator also greys out any date after the current moment.
        val start = Calendar.getInstance()
        start.add(Calendar.YEAR, -100)
        val end = Calendar.getInstance()
        end.time = dayEnd(0).minus(1L)
        val constraints = CalendarConstraints.Builder()
                .setStart(start.timeInMillis)
                .setEnd(end.timeInMillis)
                .setValidator(DateValidatorPointBackward.now())
                .build()
        val datePicker = MaterialDatePicker.Builder.datePicker()
                .setCalendarConstraints(constraints)
                .setSelection(selection)
                .build()
        // The listener runs only when the user confirms; dismissing the picker leaves the state
        // unchanged.
        datePicker.addOnPositiveButtonClickListener {
            // MaterialDatePicker reports its selection as UTC-midnight millis, so reading them in
            // a UTC Calendar returns the calendar day that was tapped. For example, at UTC-5 a
            // local Calendar would read that instant as 19:00 on the day before, shifting the date
            // back by one.
            Calendar.getInstance(TimeZone.getTimeZone("UTC")).run {
                time = Date(it)
                onSelect(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH))
            }
        }
        // Showing under this tag is what makes the findFragmentByTag guard above see the open
        // dialog.
        datePicker.show(manager, "ADD_WEIGHT_DATE_PICKER")
    }
}

private fun showTimePicker(
        manager: FragmentManager?,
        context: Context,
        currentMinute: Int?,
        currentHour: Int?,
        onSelect: (hour: Int, minute: Int) -> Unit
) {
    // Same duplicate guard as the date picker, under its own tag, so a date dialog does not block
    // a time dialog.
    if (manager != null && manager.findFragmentByTag("ADD_WEIGHT_TIME_PICKER") == null) {
        // The clock face follows is24HourFormat, so the picker matches the way the
        // time field is formatted.
        val timeFormat = if (is24HourFormat(context)) {
            TimeFormat.CLOCK_24H
        } else {
            TimeFormat.CLOCK_12H
        }
        val builder = MaterialTimePicker.Builder()
        // A null hour or minute skips the setter and leaves the builder's own default in place.
        if (currentMinute != null) {
            builder.setMinute(currentMinute)
        }
        if (currentHour != null) {
            builder.setHour(currentHour)
        }
        val timePicker = builder.setTimeFormat(timeFormat).build()
        // Hour and minute are read from the picker when confirm is pressed, so they reflect what
        // the user set on the clock face rather than the starting values.
        timePicker.addOnPositiveButtonClickListener {
            onSelect(timePicker.hour, timePicker.minute)
        }
        timePicker.show(manager, "ADD_WEIGHT_TIME_PICKER")
    }
}
