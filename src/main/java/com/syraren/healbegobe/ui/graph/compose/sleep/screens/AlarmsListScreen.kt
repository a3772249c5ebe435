/*
 * Renders the smart alarm list and routes its events. AlarmsListScreen gets both view models from
 * Koin and turns the connection LiveData into Compose state. It passes view-model events to
 * reactToEvent through BaseComposeScreen and draws the list with Content. Content builds one
 * SwipeableAlarmItem per alarm, and each one wraps an AlarmListItem. The connection flag controls
 * the add button, row clicks, swiping, the switches and the updating snackbar. A swipe sets a
 * remembered flag, and a keyed effect then finishes the dismiss animation and removes the alarm.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import androidx.compose.material.ExperimentalMaterialApi
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissDirection.EndToStart
import androidx.compose.material.DismissDirection.StartToEnd
import androidx.compose.material.DismissValue
import androidx.compose.material.Icon
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Switch
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.asFlow
import androidx.navigation.NavController
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmsConnectionStateViewModel
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.base.SnackBarManager
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenAppBar
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenFloatingButton
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm.AlarmListEvent
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm.AlarmListState
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm.AlarmListViewModelCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.widgets.AlarmSubtitleWidget
import com.syraren.healbegobe.ui.graph.compose.sleep.widgets.AlarmTitleWidget
import com.syraren.healbegobe.ui.theme.PrimaryColor
import com.syraren.healbegobe.ui.theme.SurfaceColor
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import org.koin.androidx.compose.getViewModel

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeableAlarmItem(
    navController: NavController,
    alarm: UserAlarm,
    viewModel: AlarmListViewModelCompose,
    enabled: Boolean
) {
    // Remembered per row; confirmStateChange sets it and the LaunchedEffect below watches it, so
    // removal runs in a coroutine rather than inside the state-change callback.
    val dismissed = remember {
        mutableStateOf(false)
    }
    // The callback returns true for every target value, so each swipe is accepted, but only the
    // two dismissed values mark the row for removal.
    val dismissState = rememberDismissState(
        confirmStateChange = {
            if (it == DismissValue.DismissedToEnd || it == DismissValue.DismissedToStart) dismissed.value = true
            true
        },
    )

    // The effect restarts when the flag changes, and only the false-to-true change does any work.
    // animateTo suspends, so viewModel.remove runs after the row has finished sliding out. A null
    // direction falls into the else branch and animates to DismissedToStart.
    LaunchedEffect(key1 = dismissed.value) {
        if (dismissed.value) {
            if (dismissState.dismissDirection == DismissDirection.StartToEnd) {
                dismissState.animateTo(DismissValue.DismissedToEnd)
            } else
                dismissState.animateTo(DismissValue.DismissedToStart)
            viewModel.remove(alarm)
        }
    }

    // The click handler is attached even when the row is disabled, but it navigates only when
    // enabled; for an alarm with id 7 the route is "alarmScreen/7".
    val modifier = Modifier.clickable {
        if (enabled)
            navController.navigate("alarmScreen/${alarm.id}")
    }

    // An empty set of directions turns swiping off, so a disconnected row cannot be dismissed.
    val dismissDirections = if (enabled)
        setOf(EndToStart, StartToEnd)
    else
        emptySet()

    // The background is drawn only while a swipe is in progress; with no direction yet, the lambda
    // returns early and draws nothing.
    SwipeToDismiss(
        state = dismissState,
        modifier = modifier,
        directions = dismissDirections,
        background = {
            val direction = dismissState.dismissDirection ?: return@SwipeToDismiss
            val alignment = when (direction) {
                // A start-to-end swipe uncovers the start edge, so the delete icon sits on that
                // side; the reverse swipe puts it at the end.
                StartToEnd -> Alignment.CenterStart
                EndToStart -> Alignment.CenterEnd
            }
            Box(
                modifier = Modifier
                    .background(Color.Red)
                    .fillMaxWidth()
                    .fillMaxHeight(),
                contentAlignment = alignment
            ) {
                // The icon is decorative, so contentDescription is null.
                Icon(
                    painter = rememberVectorPainter(image = Icons.Filled.Delete),
                    contentDescription = null,
                    modifier = Modifier.padding(16.dp),
                    tint = Color.White
                )

            }
        }
    ) {
        AlarmListItem(alarm = alarm, viewModel = viewModel, enabled = enabled)
    }
}

/**
 * Both view models default to Koin lookups; callers may pass their own instead.
 */
@Composable
fun AlarmsListScreen(
    navController: NavController,
    startFromGraph: Boolean,
    onBack: () -> Unit,
    viewModel: AlarmListViewModelCompose = getViewModel(),
    alarmsConnectionStateViewModel: AlarmsConnectionStateViewModel = getViewModel()
) {

    val context = LocalContext.current
    // The initial value is false, so until the LiveData emits, the screen acts as disconnected: no
    // add button, inert rows and no updating snackbar.
    val connectionState = alarmsConnectionStateViewModel.isConnectionEstablished.asFlow().collectAsState(false)

    viewModel.viewAttached()

    BaseComposeScreen(
        viewModel,
        { sbManager, event ->
            reactToEvent(
                navController,
                sbManager,
                event,
                connectionState,
                context,
                startFromGraph,
                onBack
            )
        },
        topBar = {
            SyrarenAppBar(
                title = stringResource(R.string.smart_alarms),
                elevation = 0.dp,
                onIconClick = viewModel::onBackPressed
            )
        },
        floatingActionButton = {
            if (connectionState.value) {
                // The button is only composed while connected, so add can't be triggered offline
                // from here.
                SyrarenFloatingButton(R.drawable.ic_add_white, onClick = viewModel::add)
            }
        },
        content = { paddings, state ->
            Content(navController, paddings, state, viewModel, connectionState)
        }
    )
}

/**
 * Converts one view-model event into a snackbar action or a navigation call. The connection state
 * is read when the event arrives, not when the event was created.
 */
private fun reactToEvent(
    controller: NavController,
    manager: SnackBarManager,
    event: AlarmListEvent,
    connected: State<Boolean>,
    context: Context,
    startFromGraph: Boolean,
    onBack: () -> Unit
) {
    // TooManyAlarms puts the limit into the message. CreateNewAlarm opens the alarm screen with -1
    // in place of an id taken from a row.
    when (event) {
        is AlarmListEvent.TooManyAlarms ->
            manager.show(context.getString(R.string.too_many_alarms, event.maxAlarmsCount))
        is AlarmListEvent.AlarmsUpdating ->
            if (event.isUpdating && connected.value)
                // Indefinite duration keeps the message up until a later AlarmsUpdating event,
                // with isUpdating false or while disconnected, reaches the dismiss branch.
                manager.show(
                    context.getString(R.string.alarms_updating),
                    duration = SnackbarDuration.Indefinite
                )
            else
                manager.dismiss()
        is AlarmListEvent.CreateNewAlarm ->
            controller.navigate("alarmScreen/-1")
        // Inside the graph the screen pops its own back stack. Otherwise leaving the screen is
        // handed to the caller's onBack.
        AlarmListEvent.NavigateBack ->
            if (startFromGraph)
                // popBackStack's boolean result is ignored.
                controller.popBackStack()
            else
                onBack.invoke()
    }
}

/**
 * Lays out the alarms from the current state as a padded, scrollable list under the scaffold's
 * insets.
 */
@Composable
private fun Content(
    navController: NavController,
    paddings: PaddingValues,
    state: AlarmListState,
    viewModel: AlarmListViewModelCompose,
    connected: State<Boolean>,
) {
    // Remembered here so the scroll position survives recompositions when state.alarms changes.
    val listState = rememberLazyListState()
    LazyColumn(
        modifier = Modifier
            .background(color = SurfaceColor)
            .fillMaxSize()
            .padding(paddings),
        state = listState,
        contentPadding = PaddingValues(top = 16.dp)
    ) {
        // The key includes the alarm's hash code, so it changes when the alarm itself changes.
        // Rows then get fresh remembered state (dismiss state, dismissed flag, switch state)
        // instead of keeping it across list updates.
        itemsIndexed(state.alarms, {_, alarm -> "${alarm.id} + ${alarm.hashCode()}"}) { index, alarm ->
            SwipeableAlarmItem(navController, alarm, viewModel, connected.value)
            // Only the divider under the last row gets extra bottom padding; with three alarms,
            // index 2 gets 80dp of blank space below it.
            Divider(
                Modifier.run {
                    // An empty list creates no items, so this check never runs with size 0.
                    if (index == state.alarms.size - 1)
                        this.padding(bottom = 80.dp)
                    else
                        this
                }
            )
        }
    }
}

/**
 * Draws one alarm row with the title and repeat text on the left and an on/off switch on the
 * right. The enabled flag is passed to the widgets and the switch so they render the disabled
 * look.
 */
@Composable
fun AlarmListItem(
    alarm: UserAlarm,
    viewModel: AlarmListViewModelCompose,
    enabled: Boolean
) {
    // SpaceBetween pushes the text column and the switch to opposite edges of the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(SurfaceColor)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier
                .padding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //Item name
            AlarmTitleWidget(alarm, enabled)
            //Repeat info
            AlarmSubtitleWidget(alarm, enabled)
        }
        //Switcher
        val checkedState = remember { mutableStateOf(alarm.enabled) }
        // The track alphas make each track a faint tint of its colour, while the thumbs keep full
        // colour.
        val colors = SwitchDefaults.colors(
            checkedThumbColor = PrimaryColor,
            checkedTrackColor = PrimaryColor,
            checkedTrackAlpha = 0.38f,
            uncheckedThumbColor = Color.White,
            uncheckedTrackColor = colorResource(R.color.hue_gray),
            uncheckedTrackAlpha = 0.14f
        )
        // The switch shows local state, seeded from alarm.enabled when the row's state is first
        // remembered. A toggle updates the switch at once and then reports to the view model.
        Switch(
            enabled = enabled,
            checked = checkedState.value,
            onCheckedChange = {
                checkedState.value = it
                viewModel.setEnabled(alarm, it)
            },
            colors = colors
        )
    }
}
