/*
 * Builds the alarm-editing screen where the user picks a sleep quality percentage from 60 to 100
 * in steps of 5 and sets repeat options. AlarmByQualityScreen turns the view model's connection
 * LiveData into Compose state and passes the flag down to Quality and RepeatWidget. QualityPicker
 * keeps a local float copy of editAlarmInterface.sleepQuality, shows it in a read-only field, and
 * opens a dropdown holding a slider. Each slider move writes the snapped integer straight back to
 * editAlarmInterface. While disconnected, the field will not open the menu, and a translucent
 * white layer sized to the measured column height dims the picker.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ContentAlpha
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import androidx.lifecycle.asFlow
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmsConnectionStateViewModel
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.EditAlarmInterface
import com.syraren.healbegobe.ui.graph.compose.common.NoRippleInteractionSource
import com.syraren.healbegobe.ui.graph.compose.common.components.TextFieldSyrarenColors
import com.syraren.healbegobe.ui.graph.compose.sleep.widgets.RepeatWidget
import com.syraren.healbegobe.ui.theme.Black60
import com.syraren.healbegobe.ui.theme.BlackPrimary87
import com.syraren.healbegobe.ui.theme.PrimaryColor
import kotlin.math.roundToInt
import org.koin.androidx.compose.getViewModel
import com.syraren.healbegobe.ui.common.formatter.percentString

@Composable
fun AlarmByQualityScreen(
    editAlarmInterface: EditAlarmInterface,
    model: AlarmsConnectionStateViewModel = getViewModel()
) {
    // The LiveData is read as a Flow with an initial value of true, so on first composition the
    // controls appear enabled until the first emission says otherwise.
    val isConnectionEstablished by model.isConnectionEstablished.asFlow().collectAsState(initial = true)
    LazyColumn(
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 32.dp)
    ) {
        // Quality and the repeat widget each get their own lazy item and receive the same
        // connection flag, so both dim and lock together.
        item { Quality(editAlarmInterface, isConnectionEstablished) }
        item { RepeatWidget(editAlarmInterface, isConnectionEstablished) }
    }
}

@Composable
private fun QualityPicker(
    connected: Boolean,
    editAlarmInterface: EditAlarmInterface
) {
    // The remember block has no key, so sleepQuality is read from editAlarmInterface only when
    // this composable enters composition; later outside changes to that property are not picked up
    // here.
    var sleepQuality by remember { mutableStateOf(editAlarmInterface.sleepQuality.toFloat()) }
    val context = LocalContext.current
    // Both sizes are in pixels, measured after layout. The field width sets the dropdown content
    // width, and the column height sets the height of the disconnected overlay.
    var textFieldSize by remember { mutableStateOf(0) }
    var columnSize by remember { mutableStateOf(0) }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned {
                    // The height is written only when it changes, so repeated layout passes with
                    // the same height leave the state untouched.
                    if (columnSize != it.size.height) {
                        columnSize = it.size.height
                    }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            var dropdownMenuVisible by remember { mutableStateOf(false) }
            // The field is disabled and read-only, so it never takes typed input. The clickable
            // modifier opens the dropdown, and only when connected is true.
            TextField(
                modifier = Modifier
                    .width(156.dp)
                    .onGloballyPositioned { layoutCoordinates ->
                        if (textFieldSize != layoutCoordinates.size.width) {
                            textFieldSize = layoutCoordinates.size.width
                        }
                    }
                    .clickable { if (connected) dropdownMenuVisible = true },
                colors = TextFieldSyrarenColors(connected),
                value = percentString(
                    context,
                    sleepQuality.roundToInt()
                ).toString(),
                onValueChange = {},
                enabled = false,
                readOnly = true,
                textStyle = MaterialTheme.typography.subtitle1.copy(
                    color = BlackPrimary87,
                    fontSize = 16.sp
                ),
                label = { Text(text = stringResource(id = R.string.sleep_quality)) }
            )
            // The full-width box anchors the dropdown at its top start, directly under the text
            // field.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                DropdownMenu(
                    expanded = dropdownMenuVisible,
                    onDismissRequest = { dropdownMenuVisible = false }
                ) {
                    // The item's onClick does nothing and the no-ripple interaction source shows
                    // no press feedback, so tapping inside the item neither closes the menu nor
                    // flashes it; the item only hosts the slider.
                    DropdownMenuItem(
                        onClick = {},
                        interactionSource = NoRippleInteractionSource()) {
                        // The measured field width in pixels is converted to dp and reduced by
                        // 32dp. For example, a field laid out at 156dp gives 124dp of content
                        // width.
                        Column(
                            modifier = Modifier.size(
                                width = with(LocalDensity.current) { textFieldSize.toDp() } - 32.dp,
                                height = 84.dp
                            ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = percentString(
                                    context,
                                    sleepQuality.roundToInt()
                                ).toString(),
                                style = MaterialTheme.typography.subtitle1.copy(
                                    color = BlackPrimary87,
                                    fontSize = 16.sp
                                ),
                                modifier = Modifier.padding(start = 6.dp)
                            )
                            // Seven steps across 60..100 give nine stops: 60, 65, …, 100. The
                            // handler also rounds to the nearest multiple of 5 before storing. For
                            // example, 72.4 / 5 = 14.48, which rounds to 14 and gives 70, while 73
                            // / 5 = 14.6, which rounds to 15 and gives 75. Both the local state
                            // and editAlarmInterface receive the same snapped value.
                            Slider(
                                value = sleepQuality,
                                onValueChange = {
                                    // snap to steps of 5
                                    val newValue: Int = (it / 5).roundToInt() * 5
                                    sleepQuality = newValue.toFloat()
                                    editAlarmInterface.sleepQuality = newValue
                                },
                                valueRange = 60f..100f,
                                steps = 7,
                                colors = SliderDefaults.colors(
                                    thumbColor = PrimaryColor,
                                    activeTrackColor = PrimaryColor,
                                    inactiveTrackColor = colorResource(id = R.color.perfume_purple),
                                    activeTickColor = PrimaryColor,
                                    inactiveTickColor = colorResource(id = R.color.perfume_purple),
                                )
                            )
                        }
                    }
                }
            }
        }
        // The overlay appears only when not connected. Its height comes from columnSize, so it
        // covers the picker column whatever its measured size, and it draws white at 60% alpha
        // over it.
        AnimatedVisibility(visible = connected.not()) {
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .size(
                        width = 0.dp,
                        height = with(LocalDensity.current) { columnSize.toDp() }
                    )
                    .background(Color.White.copy(alpha = 0.6f))
                    .clickable(enabled = false) {}
            )
        }
    }
}

/**
 * Stacks the picker above an explanatory line. The line's color keeps Black60 when connected and
 * drops to the disabled content alpha otherwise, matching the picker's dimmed state.
 */
@Composable
internal fun Quality(
    editAlarmInterface: EditAlarmInterface,
    connected: Boolean
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        QualityPicker(
            connected = connected,
            editAlarmInterface = editAlarmInterface
        )
        Text(
            text = stringResource(id = R.string.sleep_duration_will_calc),
            style = MaterialTheme.typography.body2.copy(if (connected) Black60 else Black60.copy(alpha = ContentAlpha.disabled)),
            modifier = Modifier.padding(top = 8.dp)
        )
    }
}
