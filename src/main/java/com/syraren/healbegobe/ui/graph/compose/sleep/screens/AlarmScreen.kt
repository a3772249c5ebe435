/*
 * Builds the Compose screen for adding or editing an alarm. AlarmScreen supplies a top bar with
 * the title, a close icon and a delete action, and Content shows a two-page pager (by time, by
 * quality) above an add or save button. The pager page and the view model's alarm type are kept in
 * step both ways: the first page is chosen from the type, and HandlePageChanged writes the type
 * back whenever the page changes. Events from the view model reach reactToEvent, which shows
 * duplicate toasts or closes the screen. A negative alarmId means a new alarm.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.asFlow
import androidx.navigation.NavController
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmsConnectionStateViewModel
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenActionAppBar
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenButton
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenTab
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenTabRow
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm.AlarmEvent
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm.AlarmViewModelCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm.ButtonsStateLiveData
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbesdk.utils.dateutil.dateFromMinutes
import com.syraren.healbegobe.ui.common.formatter.percentString

/**
 * Shows one tab, highlighted while the pager's current page equals index; tapping it scrolls the
 * pager there with animation. The scroll is launched in a scope remembered with the composition
 * because animateScrollToPage suspends.
 */
@Composable
fun AlarmTab(
    pagerState: PagerState,
    title: String,
    index: Int
) {
    val coroutineScope = rememberCoroutineScope()

    SyrarenTab(
        selected = pagerState.currentPage == index,
        onClick = { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
        text = {
            Text(
                text = title.uppercase(),
                style = MaterialTheme.typography.button
            )
        }
    )
}

/**
 * When alarmId is negative, the title becomes the new-alarm string, no delete icon is shown and
 * the bottom button reads add instead of save.
 */
@Composable
fun AlarmScreen(
    navController: NavController,
    fragmentManager: FragmentManager,
    alarmId: Int,
    viewModel: AlarmViewModelCompose = getViewModel(),
    alarmsConnectionStateViewModel: AlarmsConnectionStateViewModel = getViewModel()
) {

    val context = LocalContext.current

    // Starts as true until the LiveData emits, so the delete action is enabled before the
    // connection state is known.
    val connected = alarmsConnectionStateViewModel.isConnectionEstablished.asFlow().collectAsState(true)

    // Called on every composition of AlarmScreen, not only the first.
    viewModel.setId(alarmId)

    BaseComposeScreen(
        viewModel = viewModel,
        reactToEvent = { _, event -> reactToEvent(navController, event, context) },
        topBar = {
            // Read here so the title is composed again each time the alarm is posted, as when it
            // has loaded.
            viewModel.alarm.asFlow().collectAsState(null).value
            val title =
                if (alarmId < 0) stringResource(R.string.new_alarm) else getScreenTitle(
                    context,
                    viewModel
                )
            SyrarenActionAppBar(
                title = title,
                navigationIcon = ImageVector.vectorResource(id = R.drawable.ic_close_gray),
                actionIcon = if (alarmId >= 0) ImageVector.vectorResource(id = R.drawable.ic_delete_purple) else null,
                onNavigationClick = { navController.popBackStack() },
                onActionClick = { viewModel.remove() },
                actionEnabled = connected.value,
                elevation = 0.dp
            )
        },
        content = { paddings, _ ->
            Content(paddings, fragmentManager, alarmId < 0, viewModel, alarmsConnectionStateViewModel)
        }
    )
}

/**
 * The button state combines the connection view model and the alarm view model. It is collected
 * with an initial value of null, and while it is null the button stays hidden.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun Content(
    paddings: PaddingValues,
    fragmentManager: FragmentManager,
    isNew: Boolean,
    viewModel: AlarmViewModelCompose = getViewModel(),
    alarmsConnectionStateViewModel: AlarmsConnectionStateViewModel = getViewModel()
) {
    val state = ButtonsStateLiveData(alarmsConnectionStateViewModel, viewModel)
        .asFlow()
        .collectAsState(null)

    // BY_REM_PHASE maps to page 0 and any other type maps to page 1. rememberPagerState uses this
    // only as the starting page.
    val type = if (viewModel.type == AlarmType.BY_REM_PHASE) 0 else 1
    val pagerState = rememberPagerState(type)

    pagerState.HandlePageChanged(viewModel)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddings),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AlarmsTabRow(pagerState)
        // Both pages get the same view model as editAlarmInterface, so edits made on either page
        // go to one alarm. Page 0 is the time editor and every other page is the quality editor.
        HorizontalPager(2, state = pagerState, verticalAlignment = Alignment.Top) { page ->
            when (page) {
                0 -> AlarmByTimeScreen(
                    editAlarmInterface = viewModel,
                    manager = fragmentManager
                )
                else -> AlarmByQualityScreen(
                    editAlarmInterface = viewModel
                )
            }
        }

        // With fillMaxHeight and Bottom arrangement, the button sits at the bottom of the space
        // left below the pager.
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            // Hidden until the button state first emits and again while a save is running. For
            // example, a null state hides it, and isSaving = true also hides it.
            AnimatedVisibility(visible = state.value != null && state.value?.isSaving == false) {
                // Enabled only when the connection is established and no removal is in progress.
                // isRemoving must be exactly false, so a null state also disables it.
                SyrarenButton(
                    text = if (isNew) stringResource(R.string.add) else stringResource(R.string.save),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    enabled = state.value?.isConnectionEstablished == true &&
                            state.value?.isRemoving == false,
                    onClick = { viewModel.save() }
                )
            }
        }
    }
}

/**
 * The effect is keyed on the pager state, so it restarts only if a different PagerState is passed.
 * snapshotFlow emits each new currentPage: page 0 becomes BY_REM_PHASE and any other page becomes
 * BY_SLEEP_QUALITY.
 */
@Composable
fun PagerState.HandlePageChanged(
    viewModel: AlarmViewModelCompose
) {
    LaunchedEffect(this) {
        // Keeps the alarm type in sync with the selected page
        snapshotFlow { this@HandlePageChanged.currentPage }.collect { page ->
            val type = if (page == 0) AlarmType.BY_REM_PHASE else AlarmType.BY_SLEEP_QUALITY
            // Writes only on a real change. Because the starting page was derived from the type,
            // the first emission leaves a BY_REM_PHASE or BY_SLEEP_QUALITY type untouched.
            if (viewModel.type != type) {
                viewModel.type = type
            }
        }
    }
}

/**
 * Both duplicate events show a short toast and leave the user on the screen. Only NavigateBack
 * pops the back stack.
 */
private fun reactToEvent(controller: NavController, event: AlarmEvent, context: Context) {
    when (event) {
        is AlarmEvent.FindDuplicate -> {
            val toast =
                Toast.makeText(context, context.getString(R.string.alarm_duplicate_not_saved), Toast.LENGTH_SHORT)
            toast.show()
        }
        is AlarmEvent.FindDisabledDuplicate -> {
            val toast = Toast.makeText(context, context.getString(R.string.alarm_duplicate_enabled), Toast.LENGTH_SHORT)
            toast.show()
        }
        AlarmEvent.NavigateBack -> controller.popBackStack()
    }
}

/**
 * Tab order, 0 for by time and 1 for by quality, has to match the pager pages and the page-to-type
 * mapping in HandlePageChanged and Content.
 */
@Composable
private fun AlarmsTabRow(
    state: PagerState
) {
    SyrarenTabRow(selectedTabIndex = state.currentPage, pagerState = state) {
        AlarmTab(state, stringResource(R.string.by_time), 0)
        AlarmTab(state, stringResource(R.string.by_quality), 1)
    }
}

/**
 * A quality alarm is titled with its sleepQuality as a percent string. Any other type is titled
 * with minutesFromMidnight, turned into a date and formatted as a time.
 */
private fun getScreenTitle(context: Context, compose: AlarmViewModelCompose): String {
    // Enum constants are singletons, so identity comparison here behaves like equality.
    return if (compose.type === AlarmType.BY_SLEEP_QUALITY) {
        context.getString(
            R.string.alarm_by,
            percentString(context, compose.sleepQuality)
        )
    } else {
        // Follows the device's 12/24-hour setting. "hh" gives hours 01–12 with an AM/PM marker.
        val format =
            if (android.text.format.DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm a"
        // For example, a time of 19:05 prints as "19:05" with the 24-hour pattern and as "07:05
        // PM" with the 12-hour one, before being inserted into the alarm_at string.
        context.getString(
            R.string.alarm_at, formatDate(
                context,
                dateFromMinutes(
                    compose.minutesFromMidnight
                ), format
            )
        )
    }
}
