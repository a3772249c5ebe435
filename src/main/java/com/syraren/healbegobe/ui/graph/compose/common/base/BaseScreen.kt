/*
 * Hosts a screen inside the app theme and a Material Scaffold, copying a view model's state stream
 * into Compose state and passing its one-off events to a caller-supplied handler. Snackbar
 * requests from that handler go through a conflated channel held by SnackBarManager, are read in a
 * launched effect and shown on the scaffold's host state. Top-level mutable composable slots hold
 * default bars, empty, loading and overlay views and the snackbar look.
 */
package com.syraren.healbegobe.ui.graph.compose.common.base

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.FabPosition
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syraren.healbegobe.ui.theme.PrimaryColor
import com.syraren.healbegobe.ui.theme.SyrarenTheme
import com.syraren.healbegobe.ui.theme.White
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Wraps Scaffold in SyrarenTheme. It forwards state to bars and content, and routes view model
 * events to reactToEvent.
 */
@Composable
fun <S : UiState, E : Event> BaseComposeScreen(
    viewModel: BaseViewModelCompose<S, E>,
    reactToEvent: (snackBarManager: SnackBarManager, event: E) -> Unit,
    values: PaddingValues = WindowInsets.systemBars.asPaddingValues(),
    topBar: @Composable (state: S) -> Unit = {},
    bottomBar: @Composable (state: S) -> Unit = {},
    floatingActionButton: @Composable () -> Unit = {},
    floatingActionButtonPosition: FabPosition = FabPosition.End,
    isFloatingActionButtonDocked: Boolean = false,
    content: @Composable (paddings: PaddingValues, state: S) -> Unit = { _, _ -> }
) = SyrarenTheme {
    // Keyed on viewModel, so a new view model restarts from its initialState; this value shows
    // until the state flow first emits.
    val state = remember(viewModel) { mutableStateOf(viewModel.initialState) }

    // snack bar events sent through SnackBarManager
    val event = remember { Channel<SnackBarEvent>(Channel.CONFLATED) }

    // The manager only writes to the channel; the channel is conflated, so if several events
    // arrive before the loop below reads them, only the latest is kept.
    val manager = remember { SnackBarManager(event) }
    val hostState = remember { SnackbarHostState() }
    // The same hostState serves both the Scaffold and the event loop, so Dismiss reaches the
    // snackbar that is on screen.
    val scaffoldState = rememberScaffoldState(snackbarHostState = hostState)

    // on ViewModel changes compose
    LaunchedEffect(viewModel) {
        // Runs until viewModel changes or the screen leaves composition, which cancels the effect.
        viewModel.state.collect {
            state.value = it
        }
    }

    // on ViewModel events trigger side effect
    LaunchedEffect(viewModel) {
        // reactToEvent runs in this collecting coroutine, so a slow handler holds back later
        // events.
        viewModel.events.collect { reactToEvent(manager, it) }
    }

    // Show is launched separately because showSnackBar suspends until the snackbar goes away;
    // running it inline would stall Dismiss events until then.
    val coroutineScope = rememberCoroutineScope()
    LaunchedEffect(event) {
        event.receiveAsFlow().collect {
            when (it) {
                is SnackBarEvent.Show -> coroutineScope.launch { showSnackBar(it, hostState) }
                is SnackBarEvent.Dismiss -> hostState.currentSnackbarData?.dismiss()
            }
        }
    }

    // Bars and content read state.value inside their lambdas, so a new state recomposes them.
    Scaffold(
        modifier = Modifier.padding(values),
        scaffoldState = scaffoldState,
        snackbarHost = { snackbarHost(it) },
        floatingActionButton = floatingActionButton,
        floatingActionButtonPosition = floatingActionButtonPosition,
        isFloatingActionButtonDocked = isFloatingActionButtonDocked,
        topBar = { topBar(state.value) },
        bottomBar = { bottomBar(state.value) },
        content = { paddings -> content(paddings, state.value) }
    )
}

private suspend fun showSnackBar(show: SnackBarEvent.Show, hostState: SnackbarHostState) {
    // Dismissing the current snackbar first makes the new message replace it instead of waiting
    // behind it in the host's queue.
    hostState.currentSnackbarData?.dismiss()

    // Suspends until the snackbar leaves; the result picks which callback runs.
    when (hostState.showSnackbar(show.message, show.actionLabel, show.duration)) {
        SnackbarResult.ActionPerformed -> show.onPerformed()
        SnackbarResult.Dismissed -> show.onDismissed()
    }
}

var BottomBar: @Composable () -> Unit = { }

var StickyBottomBar: @Composable () -> Unit = { }

var onFinish: @Composable () -> Unit = { }

/**
 * Both default views draw nothing until reassigned.
 */
var defaultEmptyView: @Composable (emptyUiState: UiState) -> Unit = {
}

var defaultLoadingView: @Composable (loadingUiState: UiState) -> Unit = {
}

var defaultOverlay: @Composable () -> Unit = { }

/**
 * Message text is white body2 inside 12 dp padding; the action button appears only when
 * actionLabel is not null, and tapping it makes showSnackbar return ActionPerformed.
 */
var snackbar: @Composable (snackbarData: SnackbarData) -> Unit = { snackbarData ->
    val text = snackbarData.message
    val actionLabel = snackbarData.actionLabel

    Snackbar(
        Modifier.padding(12.dp),
        action = actionLabel?.let {
            {
                TextButton(
                    { snackbarData.performAction() },
                    colors = ButtonDefaults.textButtonColors(contentColor = PrimaryColor),
                ) { Text(actionLabel) }
            }
        },
    ) { Text(text, color = White, style = MaterialTheme.typography.body2) }
}

/**
 * snackbar is read each time the host composes, so reassigning it changes snackbars shown
 * afterwards.
 */
var snackbarHost: @Composable (snackbarHostState: SnackbarHostState) -> Unit = { SnackbarHost(it, snackbar = snackbar) }
