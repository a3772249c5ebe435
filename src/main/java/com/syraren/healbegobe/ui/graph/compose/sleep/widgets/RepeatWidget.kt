/*
 * Renders the weekly-repeat part of an alarm editor: a row with a label, a summary of the chosen
 * days and an on/off switch, followed by seven day chips. RepeatWidget seeds local Compose state
 * (the switch flag and a snapshot list of days) once from EditAlarmInterface and hands the same
 * instances to both rows, so tapping a chip redraws the summary text at once. Every user action
 * updates local state first and then writes through to the interface: the switch sets
 * isRepeatAlarm, and a chip calls toggleDay. Everything is disabled when not connected, and the
 * chips also need the switch to be on.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.widgets

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Chip
import androidx.compose.material.ChipDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.EditAlarmInterface
import com.syraren.healbegobe.ui.theme.Black60
import com.syraren.healbegobe.ui.theme.BlackPrimary87
import com.syraren.healbegobe.ui.theme.PrimaryColor
import com.syraren.healbesdk.business_api.alarms.data.AlarmDay
import com.syraren.healbegobe.ui.common.formatter.getAlarmWeekdayString
import com.syraren.healbegobe.ui.common.formatter.getWeek

@Composable
fun RepeatWidget(editAlarmInterface: EditAlarmInterface, connected: Boolean) {
    // remember has no key, so isRepeatAlarm is read only at first composition; later changes made
    // to the interface elsewhere are not picked up while this stays composed.
    val checkedState = remember { mutableStateOf(editAlarmInterface.isRepeatAlarm) }
    // Chips and the day summary are active only when both flags hold; for example, connected with
    // the switch off gives false, so the chips grey out but stay visible.
    val innerEnabled = connected && checkedState.value

    // A snapshot list, so add/remove in WeekRow recomposes every reader, including the summary in
    // SwitchRow; it starts as a copy of editAlarmInterface.days.
    val days: SnapshotStateList<AlarmDay> = remember {
        mutableStateListOf<AlarmDay>().apply {
            addAll(editAlarmInterface.days)
        }
    }
    // Both rows are emitted straight into the caller's layout with no wrapping container, so the
    // parent decides how they stack.
    SwitchRow(innerEnabled, connected, checkedState, editAlarmInterface, days)
    WeekRow(innerEnabled, editAlarmInterface, days)
}

@Composable
private fun SwitchRow(
    innerEnabled: Boolean,
    connected: Boolean,
    checkedState: MutableState<Boolean>,
    editAlarmInterface: EditAlarmInterface,
    days: SnapshotStateList<AlarmDay>
) {
    // SpaceBetween pushes the label group to the start and the switch to the far end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 32.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // This label dims only on disconnect; the summary text below also dims when repeat is
            // off.
            Text(
                text = stringResource(id = R.string.repeat_every_week),
                style = MaterialTheme.typography.subtitle1.copy(
                    color = Black60.copy(
                        alpha = when (connected) {
                            true -> ContentAlpha.high
                            false -> ContentAlpha.disabled
                        }
                    ),
                    fontSize = 16.sp
                )
            )
            Spacer(modifier = Modifier.padding(start = 4.dp))
            // Reading days here subscribes this composable to list changes; toSet collapses any
            // duplicates before formatting.
            val weekString = LocalContext.current.getAlarmWeekdayString(true,
                days.toSet(),
                false,
                false,
                false,
                true)

            Text(
                text = weekString,
                style = MaterialTheme.typography.subtitle1.copy(
                    color = Black60.copy(
                        alpha = when (innerEnabled && checkedState.value) {
                            true -> ContentAlpha.high
                            false -> ContentAlpha.disabled
                        }
                    ),
                    fontSize = 16.sp
                )
            )
        }

        // The checked track is PrimaryColor at 0.38 alpha and the unchecked track is hue_gray at
        // 0.14 alpha.
        val switchColors = SwitchDefaults.colors(
            checkedThumbColor = PrimaryColor,
            checkedTrackColor = PrimaryColor,
            checkedTrackAlpha = 0.38f,
            uncheckedThumbColor = Color.White,
            uncheckedTrackColor = colorResource(id = R.color.hue_gray),
            uncheckedTrackAlpha = 0.14f,
        )

        // The switch depends on the connection alone, so repeat can be turned on while connected;
        // turning it off leaves the chosen days untouched.
        Switch(
            checked = checkedState.value,
            onCheckedChange = {
                checkedState.value = it
                editAlarmInterface.isRepeatAlarm = (it)
            },
            enabled = connected,
            colors = switchColors

        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun WeekRow(
    innerEnabled: Boolean,
    editAlarmInterface: EditAlarmInterface,
    days: SnapshotStateList<AlarmDay>
) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // Days in the order of the locale's week
        val week = getWeek(context)
        // Indexes 0 to 6 into getWeek's result, so that list must hold at least seven days.
        repeat(7) { index ->
            val alarmDay = week[index]
            // Membership is read from the snapshot list, so the chip recolours as soon as the list
            // changes.
            val isSelected = days.contains(alarmDay)
            // The disabled colours still show selected days (primary at 0.38 alpha), so choices
            // stay visible while repeat is off.
            val colors = ChipDefaults.chipColors(
                backgroundColor = if (isSelected) PrimaryColor else Color.Transparent,
                contentColor = if (isSelected) Color.White else BlackPrimary87,
                disabledBackgroundColor = if (isSelected) PrimaryColor.copy(0.38f) else Color.Transparent,
                disabledContentColor = if (isSelected) Color.White else Color.Gray.copy(ContentAlpha.disabled)
            )
            // The click flips membership in the local list, which drives the UI, and then passes
            // the same day to toggleDay on the interface.
            Chip(
                onClick = {
                    if (days.contains(alarmDay)) {
                        days.remove(alarmDay)
                    } else {
                        days.add(alarmDay)
                    }
                    editAlarmInterface.toggleDay(alarmDay)
                },
                modifier = Modifier.size(40.dp),
                enabled = innerEnabled,
                colors = colors,
                content = {
                    val resources = context.resources
                    val stringResList = resources.getStringArray(R.array.week_first_letter)
                    Box(
                        modifier = Modifier
                            .clip(CircleShape)
                            .size(40.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The letter is looked up by alarmDay.ordinal, not by position in the row,
                        // so week_first_letter must follow AlarmDay's declaration order whatever
                        // the locale's week start.
                        Text(
                            modifier = Modifier.align(Alignment.Center),
                            text = (stringResList[alarmDay.ordinal]),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.body1.copy(
                                color = LocalContentColor.current,
                                fontSize = 14.sp
                            )
                        )
                    }
                }
            )
        }
    }
}
