/*
 * Lets the user set an alarm's wake-up time and an optional wake-up window before it, and shows a
 * sentence describing when the alarm will ring. The alarm data lives in the EditAlarmInterface:
 * the pickers read it on first composition and write changes straight back to it, while local
 * Compose state mirrors the values so the screen recomposes. The connection flag from
 * AlarmsConnectionStateViewModel goes to every picker; while it is false, taps are ignored and a
 * translucent overlay covers the time and window fields. The time-window dropdown reports its
 * slider value upward through a callback, so the summary text follows the slider as it moves.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import android.text.format.DateFormat
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.asFlow
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmsConnectionStateViewModel
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.EditAlarmInterface
import com.syraren.healbegobe.ui.common.tools.DurationTool
import com.syraren.healbegobe.ui.graph.compose.common.NoRippleInteractionSource
import com.syraren.healbegobe.ui.graph.compose.common.components.TextFieldSyrarenColors
import com.syraren.healbegobe.ui.graph.compose.sleep.widgets.RepeatWidget
import com.syraren.healbegobe.ui.theme.Black60
import com.syraren.healbegobe.ui.theme.BlackPrimary87
import com.syraren.healbegobe.ui.theme.PrimaryColor
import com.syraren.healbesdk.utils.dateutil.minus
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import org.koin.androidx.compose.getViewModel
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbegobe.ui.common.formatter.is24HourFormat
import com.syraren.healbesdk.utils.dateutil.dateFromMinutes

/**
 * Puts the whole editor in a single LazyColumn item, so the content scrolls when it is taller than
 * the screen.
 */
@Composable
fun AlarmByTimeScreen(editAlarmInterface: EditAlarmInterface, manager: FragmentManager?) {
    LazyColumn {
        item {
            Content(eai = editAlarmInterface, manager)
        }
    }
}


@Composable
internal fun Content(eai: EditAlarmInterface, manager: FragmentManager?, model: AlarmsConnectionStateViewModel = getViewModel()) {

    // The initial value of true means the pickers start enabled until the view model's first
    // connection value arrives.
    val connected = model.isConnectionEstablished.asFlow().collectAsState(initial = true)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Both children get the same connection value, so the time, window and repeat controls
        // enable and disable together.
        TimeAndIntervalPicker(eai, manager, connected.value)
        RepeatWidget(eai, connected.value)
    }
}

/**
 * Keeps its own copies of the alarm time and window length, because reading the EditAlarmInterface
 * alone would not trigger recomposition when they change.
 */
@Composable
private fun TimeAndIntervalPicker(eai: EditAlarmInterface, manager: FragmentManager?, connected: Boolean) {

    val context = LocalContext.current
    val alarmDate = remember { mutableStateOf(eai.minutesFromMidnight) }
    val sliderValue = remember { mutableStateOf(eai.timeWindowDuration.toFloat()) }
    // Height in pixels of the pickers column, measured after layout and used to size the
    // disconnected overlay.
    val rowHeight = remember { mutableStateOf(0) }
    Box(Modifier.fillMaxSize()) {
        alarmDate.value.also {
            // In 12-hour mode the hour is 1-12 (hh) followed by the am/pm marker.
            val clockFormat = if (DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm a"
            val timeText = formatDate(
                context,
                dateFromMinutes(it),
                clockFormat
            )

            // Reports its measured height into rowHeight, writing only when the height actually
            // changes.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .onGloballyPositioned { coordinates ->
                        if (rowHeight.value != coordinates.size.height) rowHeight.value = coordinates.size.height
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 32.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {

                    // The field is disabled and read-only, so it takes no focus or typing; the
                    // clickable modifier handles the tap and opens the time picker.
                    TextField(
                        value = timeText,
                        onValueChange = { },
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 8.dp)
                            .clickable {
                                // While disconnected the tap does nothing, so the alarm cannot be
                                // edited.
                                if (!connected) return@clickable
                                // set time
                                val minutesFromMidnight = eai.minutesFromMidnight
                                val isTimeMode24 = is24HourFormat(context)
                                // Splits minutes since midnight into hour and minute, e.g. 450
                                // becomes hour 7, minute 30; the hour is capped at 23 so a value
                                // of 1440 or more cannot give the picker an invalid hour.
                                val picker = MaterialTimePicker.Builder()
                                    .setHour((minutesFromMidnight / 60)
                                        .coerceAtMost(23))
                                    .setMinute(minutesFromMidnight % 60)
                                    .setTimeFormat(if (isTimeMode24) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H)
                                    .build()
                                // The picker's values go to the EditAlarmInterface first, then
                                // alarmDate is read back from it, so the text shows whatever value
                                // the interface stored.
                                picker.addOnPositiveButtonClickListener {
                                    eai.setTime(picker.hour, picker.minute)
                                    alarmDate.value = eai.minutesFromMidnight
                                }
                                // If no FragmentManager was passed, the picker is built but never
                                // shown.
                                manager?.let { picker.show(it, "alarm_by_time_time_picker") }

                            },
                        enabled = false,
                        readOnly = true,
                        textStyle = MaterialTheme.typography.subtitle1
                            .copy(color = BlackPrimary87, fontSize = 16.sp),
                        label = {
                            Text(
                                text = stringResource(id = R.string.gobe_alarm_time_but_label_time),
                            )
                        },
                        colors = TextFieldSyrarenColors(enabled = connected)
                    )

                    // Each time the slider moves, sliderValue is updated, which recomposes this
                    // function and recomputes the wake-up text below.
                    TimeWindowPicker(
                        connected,
                        eai,
                        sliderValue.value
                    ) { sliderValue.value = it }

                }

                // Zero means no window: the alarm rings exactly at the set time.
                val durationToWakeUp = eai.timeWindowDuration
                // With a window, the start time is the alarm time minus the slider's minutes,
                // converted to seconds, e.g. 07:30 with a 20-minute window shows "07:10 - 07:30"
                // in 24-hour mode.
                val wakeUpTimeText =
                    if (durationToWakeUp != 0) {
                        // time window
                        "${
                            formatDate(
                                context,
                                dateFromMinutes(it) - TimeUnit.MINUTES.toSeconds(sliderValue.value.toLong()),
                                clockFormat
                            )
                        } - $timeText"
                    } else {
                        timeText
                    }

                // Chooses between the "exactly" wording and the window wording based on the same
                // zero check used for the time text.
                val willWakeUpText = if (durationToWakeUp == 0) {
                    context.getString(R.string.go_be_will_wake_exacty, wakeUpTimeText)
                } else {
                    // time window
                    context.getString(R.string.go_be_will_wake_up, wakeUpTimeText)
                }

                Text(text = willWakeUpText, modifier = Modifier.padding(top = 16.dp), style = MaterialTheme.typography.body2.copy(color = Black60))

            }

            // translucent overlay over the pickers while disconnected
            AnimatedVisibility(visible = !connected) {
                // Covers the pickers column with 60% white, using its measured height converted
                // from pixels to dp, so the disabled state is visible.
                Spacer(
                    Modifier
                        .fillMaxWidth()
                        .size(0.dp, with(LocalDensity.current) { rowHeight.value.toDp() })
                        .background(Color.White.copy(alpha = 0.6f))
                        .clickable(enabled = false, onClick = { })
                )
            }
        }
    }
}

/**
 * A RowScope extension so it can use weight(1f) and take an equal share of the row with the time
 * field.
 */
@Composable
private fun RowScope.TimeWindowPicker(
    connected: Boolean,
    eai: EditAlarmInterface,
    stateSlider: Float,
    onSliderChanged: (Float) -> Unit
) {

    val context = LocalContext.current

    Column(
        modifier = Modifier
            .padding(start = 8.dp)
            .weight(weight = 1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        val expanded = remember { mutableStateOf(false) }
        // Width of the text field in pixels, used to size the dropdown content to match the field.
        val textFieldSize = remember { mutableStateOf(0) }

        TextField(
            value = DurationTool.stringValue(context, eai.timeWindowDuration),
            onValueChange = {},
            modifier = Modifier
                .onGloballyPositioned { coordinates ->
                    // This value is used to assign to the DropDown the same width
                    if (textFieldSize.value != coordinates.size.width) textFieldSize.value = coordinates.size.width
                }
                .clickable {
                    // Opens the dropdown only while connected; dismissing it outside sets expanded
                    // back to false.
                    if (!connected) return@clickable
                    expanded.value = true
                },
            textStyle = MaterialTheme.typography.subtitle1.copy(color = BlackPrimary87, fontSize = 16.sp),
            label = { Text("Time window") },
            enabled = false,
            readOnly = true,
            trailingIcon = {
                Icon(
                    Icons.Default.ArrowDropDown,
                    contentDescription = "arrow_drop_down_icon"
                )
            },
            colors = TextFieldSyrarenColors(enabled = connected)
        )
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            DropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false }
            ) {

                // The item's click does nothing and has no ripple; it only hosts the label and
                // slider, so taps on them don't look like menu selections.
                DropdownMenuItem(
                    onClick = { } ,
                    interactionSource = NoRippleInteractionSource()
                ) {

                    // Width is the measured field width in dp minus 32.dp; height is a fixed 84.dp
                    // that fits the label and slider.
                    Column(
                        modifier = Modifier
                            .size(
                                width = with(LocalDensity.current) {
                                    textFieldSize.value.toDp()
                                } - 32.dp,
                                height = 84.dp
                            ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // Shows the value held in the parent's state, not the interface, so the
                        // label follows the slider during a drag.
                        Text(
                            text =  DurationTool.stringValue(context, stateSlider.roundToInt()),
                            modifier = Modifier
                                .padding(start = 6.dp),
                            style = MaterialTheme.typography.subtitle1
                                .copy(color = BlackPrimary87, fontSize = 16.sp)
                        )

                        val sliderColors = SliderDefaults.colors(
                            thumbColor = PrimaryColor,
                            activeTrackColor = PrimaryColor,
                            inactiveTrackColor = colorResource(id = R.color.perfume_purple),
                            activeTickColor = PrimaryColor,
                            inactiveTickColor = colorResource(id = R.color.perfume_purple),
                        )

                        // Range 0 to 60 with 11 steps gives 13 stops, one every 5 minutes from 0
                        // to 60.
                        Slider(
                            value = stateSlider,
                            onValueChange = {
                                val value = (((it / 5).roundToInt()) * 5)
                                onSliderChanged(value.toFloat())
                                eai.timeWindowDuration = value
                            },
                            valueRange = 0f..60f,
                            steps = 11,
                            colors = sliderColors
                        )

                    }

                }

            }
        }


    }

}
