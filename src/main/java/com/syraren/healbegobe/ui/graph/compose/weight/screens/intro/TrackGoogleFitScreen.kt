/*
 * Shows an intro step of the weight flow that offers to connect Google Fit or skip it.
 * BaseComposeScreen receives the view model, a renderer and an event handler. Content turns button
 * taps into view-model calls, and reactToEvent turns the events the view model emits into
 * navigation, toasts or a retry dialog. The Context is read from LocalContext in the composables
 * and passed down explicitly, because reactToEvent is a plain function and cannot read composition
 * locals.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens.intro

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.syraren.googlefit.GoogleFit
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenButton
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenTextButton
import com.syraren.healbegobe.ui.graph.compose.common.navigation.navigate
import com.syraren.healbegobe.ui.graph.compose.common.navigation.navigateAndClearBackStack
import com.syraren.healbegobe.ui.graph.compose.weight.navigation.WeightScreensCompose
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.trackgf.TrackGoogleFitEvent
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.trackgf.TrackGoogleFitViewModel
import org.koin.androidx.compose.getViewModel

/**
 * The model defaults to a Koin-provided instance, so callers normally pass only the NavController,
 * though any caller may supply its own view model.
 */
@Composable
fun TrackGoogleFitScreen(
    navController: NavController,
    model: TrackGoogleFitViewModel = getViewModel()
) {
    // Captured during composition so the event lambda, which is not composable, can still show
    // toasts and dialogs with it.
    val context = LocalContext.current
    // The content lambda ignores both arguments BaseComposeScreen passes and renders from the
    // model alone.
    BaseComposeScreen(
        viewModel = model,
        reactToEvent = { _, event -> reactToEvent(context, event, model, navController) }
    ) { _, _ -> Content(model) }
}

@Composable
private fun Content(model: TrackGoogleFitViewModel) {
    val context = LocalContext.current
    // Resolved here because stringResource is composable and cannot be called from inside the
    // onClick lambda below.
    val googleFitWebClientId = stringResource(id = R.string.default_web_client_id)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 16.dp)
        ,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            modifier = Modifier.padding(bottom = 16.dp),
            text = stringResource(id = R.string.track_it_automatically),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h5
        )
        Text(
            modifier = Modifier.padding(start = 58.dp, end = 58.dp, bottom = 48.dp),
            text = stringResource(id = R.string.connect_google_fit),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.subtitle2
        )
        Image(
            modifier = Modifier
                .padding(top = 40.dp)
                .height(209.dp)
                .width(209.dp),
            painter = painterResource(id = R.drawable.img_connect_google_fit),
            contentDescription = null
        )
        // Filling the remaining height with a Bottom arrangement pins the two buttons to the lower
        // edge, whatever space the texts and image above leave.
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            // Passes the Context and the client id captured at composition, so the view model gets
            // everything it needs to start the connection.
            SyrarenButton(
                text = stringResource(id = R.string.connect_google_fit_btn),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    model.onConnectToGoogleFitClicked(
                        context = context,
                        clientId = googleFitWebClientId
                    )
                })
            SyrarenTextButton(
                text = stringResource(id = R.string.skip),
                modifier = Modifier.fillMaxWidth(),
                onClick = { model.onSkipClicked() }
            )
        }
    }
}

/**
 * Each branch maps one event type to one UI effect. Because the when is used as a statement, an
 * event matching no branch simply does nothing.
 */
private fun reactToEvent(
    context: Context,
    event: TrackGoogleFitEvent,
    model: TrackGoogleFitViewModel,
    controller: NavController
) {
    // GoForward moves on to WantLoseWeight and passes this screen's route as popUpTo, whereas
    // GoMain goes to WeightMain through navigateAndClearBackStack.
    when (event) {
        is TrackGoogleFitEvent.GoForward -> controller.navigate(
            route = WeightScreensCompose.WantLoseWeight.route,
            popUpTo = WeightScreensCompose.TrackGoogleFit.route
        )
        is TrackGoogleFitEvent.GoMain -> {
            controller.navigateAndClearBackStack(route = WeightScreensCompose.WeightMain.route)
        }
        is TrackGoogleFitEvent.GooglePlayServicesNotAvailableError -> {
            // Both initialization failures only show a long toast and leave the user on this
            // screen, where the connect button can be tapped again.
            Toast.makeText(
                context,
                R.string.google_services_not_installed,
                Toast.LENGTH_LONG
            ).show()
        }
        is TrackGoogleFitEvent.GoogleFitInitializationError -> {
            Toast.makeText(
                context,
                R.string.google_fit_connection_error,
                Toast.LENGTH_LONG
            ).show()
        }
        is TrackGoogleFitEvent.GoogleFitAuthError -> {
            // MaterialAlertDialogBuilder needs a themed Activity context, so the Context captured
            // above must come from one. Retry calls onGoogleFitInitResult with InitResult.OK
            // rather than onConnectToGoogleFitClicked, so it reruns whatever the view model does
            // after a successful initialization. Cancel has a null listener and only dismisses,
            // and setCancelable(true) lets Back or an outside tap dismiss the dialog too.
            MaterialAlertDialogBuilder(context)
                .setCancelable(true)
                .setTitle(R.string.check_internet_connection)
                .setMessage(R.string.google_fit_auth_error)
                .setPositiveButton(R.string.retry) { _, _ ->
                    model.onGoogleFitInitResult(GoogleFit.InitResult.OK)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }
}
